/*
 * Shows one tab of a paged feed of SquareBean items. Pages are requested from SquareVm with the
 * tab type and a cursor, lastId, and results come back through squareLiveData into the
 * SmartRecyclerView. lastId is shared by the observer, fetcherFuc and onRefreshToTop. A scroll
 * listener starts autoplay when the list comes to rest and stops it while it moves. Child clicks
 * can like an item through MomentViewModel, open the item's detail page or its creator's page, or
 * show a popup whose confirm dialog deletes the item and removes its row.
 */
package com.tortenex.module_home.fragment

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.fenrinor.player.engine.EngineType
import com.fenrinor.player.video.list.ListEngineManager
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.extension.toastCenter
import com.kd.base.fragment.RecyclerFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.home.SquareBean
import com.kd.base.weigdt.CommonEmptyView
import com.kd.base.weigdt.NoSnapItemAnimator
import com.tortenex.module_home.R
import com.tortenex.module_home.activity.HomeActivity
import com.tortenex.module_home.vm.SquareVm
import com.tortenex.module_moment.AutoPlayTool
import com.tortenex.module_moment.vm.MomentViewModel
import com.tortenex.module_moment.widget.MomentPopupWindow
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.refresh.IEmptyView
import com.quararen.refresh.SmartRecyclerView
import com.quararen.ut.AppCache

class SquareTabFragment : RecyclerFragment<SquareBean>() {

    /**
     * Runs on every construction, before any view exists, so the list player engine is already set
     * to the IJK engine when the first item can play.
     */
    init {
		//使用ijk播放器
		ListEngineManager.init(
                AppCache.getContext(),
                EngineType.IJK_PLAYER, true, true, true
        )
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the tab type; the lazy type property reads it
         * back from arguments.
         */
        const val TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int): SquareTabFragment {
            return SquareTabFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_square_tab

    override fun getEmptyView(): IEmptyView {
        // Stored in a lateinit field as well as returned; reading commonEmptyView before this
        // method has run throws.
        commonEmptyView = CommonEmptyView(context)
        commonEmptyView.setEmptyIcon(R.drawable.null_img)
        commonEmptyView.setEmptyTips(getString(R.string.square_no_result))
        return commonEmptyView
    }

    /**
     * Both view models live in this fragment's own store, and the factory gets the application,
     * arguments and fragment; activity!! means first access must happen while the fragment is
     * attached.
     */
    val squareVm: SquareVm by createViewModelLazy(
            SquareVm::class,
            { this.viewModelStore },
            factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )
    val momentVm: MomentViewModel by createViewModelLazy(
            MomentViewModel::class,
            { this.viewModelStore },
            factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )

    /**
     * Paging cursor holding the fid of the last loaded item; 0 asks for the first page.
     */
    private var lastId = 0
    var momentPopupWindow: MomentPopupWindow? = null
    lateinit var commonEmptyView: CommonEmptyView

    /**
     * Read on first use; requireArguments throws if the fragment has no arguments, and a Bundle
     * without the key gives 0.
     */
    private val type by lazy {
        requireArguments().getInt(TYPE)
    }

    /**
     * Lazy, so one adapter serves the fragment for its whole life and click listeners set on it
     * persist.
     */
    override val adapter: BaseQuickAdapter<SquareBean, *> by lazy {
        SquareAdapter(this@SquareTabFragment)
    }

    // A new one for each view: a layout manager serves one RecyclerView only.
    override val layoutManager: RecyclerView.LayoutManager
        get() = LinearLayoutManager(context)

    override val mSmartRecycler: SmartRecyclerView
        // Requires the fragment's view; read anew each time, so a recreated view is the one used.
        get() = view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler)


    override fun observeLiveData() {
        // A null list stands for a failed fetch. A non-empty list moves the cursor: a page with
        // fids 30, 25, 20 sets lastId to 20, so the next fetch passes 20.
        squareVm.squareLiveData.observe(this, Observer {
            if (it == null) {
                view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler).onFetchDataError()
            } else {
                // An empty page keeps the previous cursor but is still handed to
                // onFetchDataFinish.
                if (it.size > 0) {
                    lastId = it.last().fid
                }
                view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler).onFetchDataFinish(it, true)
            }
        })
    }

    /**
     * 刷新
     */
    fun onRefresh() = mSmartRecycler.startRefresh()

    /**
     * 置顶并刷新
     */
    fun onRefreshToTop() {
        // Resets the cursor and asks for the first page straight from the view model, then jumps
        // to the top without animation.
        lastId = 0
        squareVm.getSquareData(lastId, type)
        mSmartRecycler.recyclerView.scrollToPosition(0)
    }

    // 第0页时从头重新加载
    override val fetcherFuc: (Int) -> Unit = {
        if (it == 0) {
            // Page 0 is a refresh, so the cursor is cleared; any later page continues from the
            // lastId the observer last set.
            lastId = 0
        }
        squareVm.getSquareData(lastId, type)
    }


    /**
     * Wires autoplay, the item animator and click handling, and only then calls super, so all of
     * these are in place when the base setup runs.
     */
    override fun initViewData() {
		//停止滚动时自动播放, 滚动时停止
		mSmartRecycler.recyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
            // One AutoPlayTool belongs to this listener and keeps its state across scroll events;
            // its two arguments are passed as given.
            var autoPlayTool = AutoPlayTool(60, 1)
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Plays only once scrolling settles; since onScrolled deactivates on every step,
                // playback stays off for as long as the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoPlayTool.onScrolledAndDeactivate()
            }
        })

        // Replaces the default animator, which is used when notifyItemChanged redraws a row after
        // a like.
        mSmartRecycler.recyclerView.itemAnimator =
                NoSnapItemAnimator()

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as SquareBean
            when (view.id) {
                // 点赞
                R.id.tvLike -> {
                    // An item already liked only shows a hint and sends no request.
                    if (bean.isIsLike) {
                        AppCache.getContext().toastCenter(requireContext().getString(com.tortenex.module_moment.R.string.dynamic_like_hint))
                    } else {
                        // The success callback is bound to the fragment lifecycle and updates the
                        // bean in place. A likeCount of "12" becomes "13"; toInt throws if the
                        // text is not a number.
                        momentVm.like(
                                bean.feedId,
                                bean.createUid.toString(),
                                LifeCircleCallBack(lifecycle, {
                                    bean.isIsLike = true
                                    bean.likeCount = (bean.likeCount.toInt() + 1).toString()
                                    // Redraws only the clicked row, not the whole list.
                                    adapter.notifyItemChanged(position)
                                })
                        )
                    }
                }
                // The comment button and the whole card both open the detail page. ismine compares
                // the creator uid with the current user id parsed as Int, and the postcard carries
                // HomeActivity.REQUEST_MOMENT_DETAIL as its request code.
                R.id.tvComment, R.id.cl_parent -> {
                    //进入动态详情
                    val postcard = ARouter.getInstance()
                            .build("/Moment/MomentDetailActivity")
                            .withString("feedId", bean.feedId)
                            .withBoolean(
                                    "ismine",
                                    bean.createUid == UserInfoManager.getUserId().toInt()
                            )
                            .withString("uid", bean.createUid.toString())
                            .withRequestCode(HomeActivity.REQUEST_MOMENT_DETAIL)
                    PRouter.openUrl(context, postcard)
                }
                // 更多 删除
                R.id.flMore -> {
                    //删除弹窗
                    if (momentPopupWindow == null) {
                        // Made once and reused. It stays null when there is no context, and then
                        // the !! below throws.
                        momentPopupWindow = context?.let { MomentPopupWindow(it) }
                    }
                    with(momentPopupWindow!!) {
                        // Works as a toggle: tapping More while the popup is open closes it.
                        isShowing.run {
                            if (this) {
                                dismiss()
                            } else {
                                showPopupWindow(view)
                            }
                        }
                        // Set again on every tap, so the listener captures the bean and position
                        // of the latest click and replaces the earlier one.
                        setOnPraiseOrCommentClickListener {
                            CommonTipDialog.TipBuild()
                                    .isNeedCancelBtn(true)
                                    .setTittle(
                                            AppCache.getContext()
                                                    .getString(com.kd.base.R.string.dynamic_delete_title)
                                    )
                                    .setContent(
                                            AppCache.getContext()
                                                    .getString(com.kd.base.R.string.dynamic_delete_content)
                                    )
                                    .setPositiveText(
                                            AppCache.getContext().getString(com.kd.base.R.string.btn_ok)
                                    )
                                    .setCancelText(
                                            AppCache.getContext().getString(com.kd.base.R.string.cancel)
                                    )
                                    .setListener(object : BaseDialogFragment.BaseDialogListener() {
                                        override fun onDialogPositiveClick(
                                                dialog: DialogFragment,
                                                any: Any
                                        ) {
                                            momentVm.deleteFeed(
                                                    bean.feedId,
                                                    LifeCircleCallBack(lifecycle, {
                                                        // Runs only on success and removes the row at the
                                                        // position captured when More was tapped.
                                                        adapter.remove(position)
                                                    })
                                            )
                                        }
                                    })
                                    .build()
                                    .show(childFragmentManager)
                        }
                    }
                }
                // The cover opens the creator's user page, passing the uid as a string.
                R.id.cover ->{
                    val postcard = ARouter.getInstance()
                        .build("/user/detail")
                        .withString("uid", bean.createUid.toString())
                    PRouter.openUrl(context, postcard)
                }
            }
        }
        // Called after the listeners above are attached.
        super.initViewData()
    }
}
