/*
 * The list framework calls fetcherFuc with a zero-based page; it builds the request map and asks
 * MeetVm, and observeLiveData passes the result back to the SmartRecyclerView as data or as an
 * error. refresh scrolls to the top and starts that cycle again from page 0. Heart and talk taps
 * from the adapter come in through ManOnOprateListener: a heart goes through the activity's
 * UserVm, whose callback marks the row and redraws it, and a talk opens the private chat route.
 */
package com.tortenex.module_home.fragment

import android.os.Bundle
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.fragment.RecyclerFragment
import com.kd.base.model.ManMeetBean
import com.kd.base.model.home.FemaleScreenCondition
import com.kd.base.model.home.ScreenParameter
import com.kd.base.weigdt.CommonEmptyView
import com.kd.user.vm.UserVm
import com.quararen.prouter.PRouter
import com.quararen.refresh.IEmptyView
import com.quararen.refresh.SmartRecyclerView
import com.tortenex.module_home.ManOnOprateListener
import com.tortenex.module_home.R
import com.tortenex.module_home.vm.MeetVm

/**
 * One page of the men's list shown to women. The type (1, 2 or 3) is sent as sortType; page 3 is
 * the one the filter screen applies to, so while FemaleScreenCondition holds a filter that page
 * sends it instead.
 */
class ManMeetChildFragment : RecyclerFragment<ManMeetBean>(), ManOnOprateListener {

    companion object {
        private const val TYPE = "type"

        fun newInstance(type: Int): ManMeetChildFragment {
            return ManMeetChildFragment().apply {
                arguments = Bundle().apply {
                    putInt(TYPE, type)
                }
            }
        }
    }

    /**
     * Read on first use; requireArguments throws if the fragment was not created with arguments,
     * as newInstance does.
     */
    private val type by lazy { requireArguments().getInt(TYPE) }

    /**
     * Scoped to this fragment's own store, so each page keeps its own uids and its own list
     * LiveData.
     */
    val meetVm: MeetVm by createViewModelLazy(
        MeetVm::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(requireActivity().application, arguments, this) }
    )

    // The activity's UserVm, shared with ManMeetFragment: its heartbeat shows the mutual-like dialog.
    val userVm: UserVm by createViewModelLazy(
        UserVm::class,
        { requireActivity().viewModelStore },
        factoryProducer = {
            val act = requireActivity()
            ActivityVmFac(act.application, act.intent.extras, act)
        }
    )

    override fun getLayoutId(): Int = R.layout.home_fragment_meet_man

    override val adapter: BaseQuickAdapter<ManMeetBean, *> by lazy { ManMeetChildAdapter(this) }

    override val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(context) }

    override val mSmartRecycler: SmartRecyclerView by lazy {
        requireView().findViewById<SmartRecyclerView>(R.id.smartRecycler)
    }

    override fun getEmptyView(): IEmptyView {
        val commonEmptyView = CommonEmptyView(context)
        commonEmptyView.setEmptyIcon(R.drawable.null_screen)
        commonEmptyView.setEmptyTips(getString(R.string.meet_no_result))
        return commonEmptyView
    }

    // Page 0 starts over, so the users already shown are forgotten.
    override val fetcherFuc: (Int) -> Unit = { page ->
        if (page == 0) {
            // uids is left alone on later pages.
            meetVm.uids.clear()
        }
        val map = LinkedHashMap<String, Any>()
        if (type == 3 && FemaleScreenCondition.isNotNullData()) {
            val screenParameter = ScreenParameter()
            screenParameter.city = FemaleScreenCondition.city
            for (match in FemaleScreenCondition.matchs) {
                screenParameter.matchs.add(match.value)
            }
            map["advanced"] = screenParameter
        } else {
            map["sortType"] = type
        }
        map["pageNo"] = page + 1
        map["limit"] = 20
        meetVm.getManRecommondList(map)
    }

    override fun observeLiveData() {
        meetVm.manRecommondListLiveData.observe(this, Observer {
            // null: the request failed
            if (it == null) {
                mSmartRecycler.onFetchDataError()
            } else {
                mSmartRecycler.onFetchDataFinish(it, true)
            }
        })
    }

    /**
     * Reloads from the first page, e.g. after the filter changed.
     */
    fun refresh() {
        // Before the view exists or after it is gone, mSmartRecycler would fail in requireView, so
        // the call is skipped.
        if (view == null) {
            return
        }
        mSmartRecycler.recyclerView.scrollToPosition(0)
        mSmartRecycler.startRefresh()
    }

    override fun onHeart(item: ManMeetBean) {
        // A heart already given is not sent again.
        if (item.heartbeat == 1) {
            return
        }
        userVm.heartbeat(item.uid, LifeCircleCallBack(lifecycle) {
            item.heartbeat = 1
            // The row is looked up again when the callback runs, since the list may have changed
            // after the tap; -1 means the row is gone and nothing is redrawn.
            val position = adapter.data.indexOf(item)
            if (position >= 0) {
                adapter.notifyItemChanged(position)
            }
        })
    }

    override fun onTalk(imUser: String) {
        // The chat partner goes to the route as "peer".
        val postcard = ARouter.getInstance().build("/message/private_chat")
            .withString("peer", imUser)
        PRouter.openUrl(activity, postcard)
    }
}
