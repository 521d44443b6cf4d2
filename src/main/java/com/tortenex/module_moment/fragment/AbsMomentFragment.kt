/*
 * Base list fragment for moments; subclasses supply uid and ismine. Paging goes from the list's
 * fetcher into the view model's getMomentList, and results come back through momentListLiveData. A
 * null result is shown as a fetch error, and any other value is passed to the SmartRecyclerView. A
 * scroll listener on the list starts or stops autoplay through AutoPlayTool. The playback engine
 * is set up when the fragment is constructed.
 */
package com.tortenex.module_moment.fragment

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.player.engine.EngineType
import com.fenrinor.player.video.list.ListEngineManager
import com.hipi.vm.FragmentVmFac
import com.kd.base.fragment.RecyclerFragment
import com.kd.base.model.moment.MomentModel
import com.kd.base.weigdt.NoSnapItemAnimator
import com.tortenex.module_moment.AutoPlayTool
import com.tortenex.module_moment.R
import com.tortenex.module_moment.createAdapter
import com.tortenex.module_moment.vm.MomentViewModel
import com.quararen.refresh.SmartRecyclerView
import com.quararen.ut.AppCache

abstract class AbsMomentFragment : RecyclerFragment<MomentModel>() {


    abstract val uid: String
    abstract val ismine: Boolean

    override val fetcherFuc: (Int) -> Unit = {
            momentVm.getMomentList(LinkedHashMap<String, Any>().apply {
                put("uid", uid)
                // The value passed in is shifted by one, so 0 is sent as pageNo 1.
                put("pageNo", it + 1)

            })
        }


    /**
     * This needs the fragment's view, so it must not be read before the view exists or after it is
     * destroyed. It is looked up on each read, so a recreated view gets its own list.
     */
    override val mSmartRecycler: SmartRecyclerView
        get() = view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler)


    /**
     * Scoped to this fragment. The factory uses activity!!, so the first read must come after the
     * fragment is attached.
     */
    val momentVm: MomentViewModel by viewModels {
        FragmentVmFac(
            activity!!.application,
            arguments,
            this
        )

    }

    /**
     * Built once, on first use, and kept for the fragment's lifetime even if its view is
     * recreated. requireContext means the first read must come after attach.
     */
    override val adapter: BaseQuickAdapter<MomentModel, *> by lazy {
        createAdapter(
            requireContext(), this, childFragmentManager, momentVm, ismine, uid = uid
        )
    }

    // A new one for each view: a layout manager serves one RecyclerView only.
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(activity)

    override fun getLayoutId(): Int {
        return R.layout.fragment_moment
    }

    /**
     * Runs for each new instance, before attach, so it comes before initViewData adds the autoplay
     * listener.
     */
    init {
        //初始化自动播放 engine
        ListEngineManager.init(
            AppCache.getContext(),
            EngineType.IJK_PLAYER,
            true,
            enableMediaCodec = true,
            enableMediaCodecHandleResolutionChange = true
        )
    }

    override fun initViewData() {
        mSmartRecycler.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // One tool per listener, so each list view keeps its own autoplay state.
            var autoPlayTool = AutoPlayTool(60, 1)


            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any movement stops the active item. A new one is only chosen once scrolling
                // comes to rest, below.
                autoPlayTool.onScrolledAndDeactivate()

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView)


                }
            }

        })

        // The listener and the animator are set before the base setup in super.initViewData runs.
        mSmartRecycler.recyclerView.itemAnimator = NoSnapItemAnimator()

        super.initViewData()
    }

    override fun observeLiveData() {
        // The observer is tied to the fragment rather than its view, and it looks the list up
        // again on each update.
        momentVm.momentListLiveData.observe(this, {
            if (it == null) view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler)
                .onFetchDataError()
            else view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler).onFetchDataFinish(
                it, true
            )
        })
    }


    /**
     * Starts a refresh on the current view, so it needs the view to exist.
     */
    fun refresh() {
        mSmartRecycler.startRefresh()
    }

}
