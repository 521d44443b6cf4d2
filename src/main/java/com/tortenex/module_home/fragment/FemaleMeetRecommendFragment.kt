/*
 * Shows recommended users as a swipeable card stack, with a radar animation over it until the
 * first results arrive. initViewData builds the adapter and card-swipe machinery, then a
 * SmartRefreshHelper whose fetch lambda asks meetVm for a page of users. The
 * femaleRecommondListLiveData observer passes each result back to that helper, hides the radar,
 * switches between the list and the empty layout, and gives helperCallback the adapter's list.
 * Right and left swipes send a like or unlike through meetVm.heartbeatUnLike, and a mutual-like
 * reply opens mMutualAffectionDialog. meetVm.uids is cleared before every user-triggered reload.
 */
package com.tortenex.module_home.fragment

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hipi.vm.FragmentVmFac
import com.kd.base.dialog.MutualAffectionDialog
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.FemaleMeetBean
import com.kd.base.model.OperationEvent
import com.kd.base.model.home.HeartbeatBean
import com.kd.base.model.home.ScreenCondition
import com.kd.base.model.home.ScreenParameter
import com.kd.base.weigdt.CommonEmptyView
import com.kd.base.weigdt.RadarView
import com.tortenex.module_home.FemaleMeetInterFace
import com.tortenex.module_home.R
import com.tortenex.module_home.cardswipe.CardLayoutManager
import com.tortenex.module_home.cardswipe.CardSetting
import com.tortenex.module_home.cardswipe.CardTouchHelperCallback
import com.tortenex.module_home.cardswipe.OnSwipeCardListener
import com.tortenex.module_home.cardswipe.ReItemTouchHelper
import com.tortenex.module_home.vm.MeetVm
import com.tortenex.module_home.vm.SlideType
import com.quararen.imageloader.ImageLoader
import com.quararen.refresh.SmartRefreshHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FemaleMeetRecommendFragment : BaseFragment(), View.OnClickListener, FemaleMeetInterFace {

    /**
     * Created lazily through FragmentVmFac with the application and the fragment's arguments;
     * because of activity!!, the first access must happen while the fragment is attached.
     */
    val meetVm : MeetVm by viewModels { FragmentVmFac(activity!!.application, arguments, this) }

    var mReItemTouchHelper: ReItemTouchHelper? = null

    /**
     * Its mList is set to the adapter's data list on every list result, so swipe handling works on
     * the same list the adapter shows.
     */
    var helperCallback: CardTouchHelperCallback<FemaleMeetBean>? = null

    /**
     * Assigned in initRefreshLayout and handed to the refresh helper as its empty view.
     */
    lateinit var commonEmptyView: CommonEmptyView

    var femaleMeetAdapter: FemaleMeetAdapter? = null
    private var smartRefreshHelper: SmartRefreshHelper<FemaleMeetBean>? = null

    override fun getLayoutId(): Int = R.layout.home_fragment_meetrecommend_female

    /**
     * The order matters: initRecommendData creates femaleMeetAdapter, which initRefreshLayout then
     * casts and passes to the helper; swapping them would make that cast fail on null.
     */
    override fun initViewData() {
        initRadar()
        initRecommendData()
        initRefreshLayout()


    }

    /**
     * Makes the fl_find_content overlay visible and starts the radar animation; the list observer
     * stops it and hides the overlay. The avatar load uses getBasicUserInfo()!!, so user info must
     * already be present.
     */
    private fun initRadar() {
        view!!.findViewById<FrameLayout>(R.id.fl_find_content).visibility = View.VISIBLE
        view!!.findViewById<RadarView>(R.id.radar).color = Color.parseColor("#CBF2F3")
        view!!.findViewById<RadarView>(R.id.radar).style = Paint.Style.FILL
        view!!.findViewById<RadarView>(R.id.radar).interpolator = LinearOutSlowInInterpolator()
        view!!.findViewById<RadarView>(R.id.radar).initialRadius=3f
        view!!.findViewById<RadarView>(R.id.radar).start()


        ImageLoader.with(this).url(UserInfoManager.getBasicUserInfo()!!.avatar).transform(CircleCrop()).into(view!!.findViewById(R.id.iv_my_avter))
    }

    private fun initRefreshLayout(){
        commonEmptyView = CommonEmptyView(context)
        commonEmptyView.setEmptyIcon(R.drawable.null_screen)
        commonEmptyView.setEmptyTips(getString(R.string.meet_no_result))

        // The fetch lambda gets the helper's page index and sends it as pageNo plus one, so page 0
        // is requested as pageNo 1, with 20 items per page.
        smartRefreshHelper = SmartRefreshHelper<FemaleMeetBean>(
            femaleMeetAdapter as BaseQuickAdapter<FemaleMeetBean, *>,
            view!!.findViewById<RecyclerView>(R.id.recyclerView),
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout),
            commonEmptyView,
            1,
            true,
            true,
            { page: Int ->
                val limit = 20
                // With screening conditions set, the filter goes under "advanced": city, authc and
                // openWx are copied, and only the values of ScreenCondition.matchs are kept, not
                // their keys. The empty-state image and text are also switched to the no-result
                // pair.
                if (ScreenCondition.isNotNullData()){
                    val screenParameter = ScreenParameter()
                    val map = mutableMapOf<String, Any>()
                    screenParameter.city = ScreenCondition.city
                    screenParameter.isAuthc = ScreenCondition.authc
                    for (mutableEntry in ScreenCondition.matchs) {
                        screenParameter.matchs.add(mutableEntry.value)
                    }
                    screenParameter.isOpenWx = ScreenCondition.openWx
                    map["advanced"] = screenParameter
                    map["pageNo"] = page + 1
                    map["limit"] = limit
                    meetVm.getFemaleRecommondList(map)
                    view!!.findViewById<ImageView>(R.id.iv_null).setBackgroundResource(R.drawable.null_screen)
                    view!!.findViewById<TextView>(R.id.tv_null).text = getString(R.string.meet_no_result)
                }else{
                    val map = mutableMapOf<String, Any>()
                    view!!.findViewById<ImageView>(R.id.iv_null).setBackgroundResource(R.drawable.null_img)
                    view!!.findViewById<TextView>(R.id.tv_null).text = "暂无更多用户"
                    map["sortType"] = 3
                    map["pageNo"] = page + 1
                    map["limit"] = limit
                    meetVm.getFemaleRecommondList(map)
                }


            }
        )
        // Clears meetVm.uids before reloading, the same as refreshData does.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                meetVm.uids.clear()
                smartRefreshHelper!!.refresh()
            }

        })
        // The pull gesture is turned off, so reloads come only from the call below, onSwipedClear
        // and refreshData.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        // Loads the first page when the view is set up.
        smartRefreshHelper?.refresh()
    }

    private fun initRecommendData() {
        femaleMeetAdapter = FemaleMeetAdapter()

        // The adapter is attached here, before the card layout manager is created further down.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = femaleMeetAdapter
        //让itemTouchHelper的回调去处理滑动

        val setting = CardSetting()

        setting.setSwipeListener(object : OnSwipeCardListener<FemaleMeetBean> {
            override fun onSwiping(viewHolder: RecyclerView.ViewHolder, ratio: Float, direction: Int) {
                val itemView = viewHolder.itemView
                // The card fades by at most 12% as the drag grows: a ratio of 0.5 gives an alpha
                // of 0.94, and a ratio of ±1 gives 0.88.
                itemView.alpha = 1 - Math.abs(ratio) * 0.12f

                // The like or dislike badge fades in with the drag ratio for its direction; any
                // other direction hides both badges.
                when(direction){
                    ItemTouchHelper.RIGHT -> {
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_like).alpha = Math.abs(ratio)
                    }
                    ItemTouchHelper.LEFT -> {
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_dislike).alpha = Math.abs(ratio)
                    }
                    else -> {
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_like).alpha = 0f
                        viewHolder.itemView.findViewById<ImageView>(R.id.iv_dislike).alpha = 0f
                    }
                }
            }

            // The card view's alpha and both badges are reset first, so no leftover fade carries
            // over after the swipe. A right swipe sends LIKE and a left swipe sends UN_LIKE, both
            // for bean.uid through the same call; other directions send nothing.
            override fun onSwipedOut(viewHolder: RecyclerView.ViewHolder, bean: FemaleMeetBean, direction: Int) {
                viewHolder.itemView.alpha = 1f
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_like).alpha = 0f
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_dislike).alpha = 0f
                when(direction){
                    ItemTouchHelper.RIGHT -> {
                        //右滑
                        val map = mutableMapOf<String, Any>()
                        map["likeType"] = SlideType.LIKE.name
                        map["uid"] = bean.uid
                        meetVm.heartbeatUnLike(map)
                    }
                    ItemTouchHelper.LEFT -> {
                        val map = mutableMapOf<String, Any>()
                        map["likeType"] = SlideType.UN_LIKE.name
                        map["uid"] = bean.uid
                        meetVm.heartbeatUnLike(map)
                    }
                }
            }

            // Once every card has been swiped away, the next load starts. Unlike refreshData, this
            // path does not clear meetVm.uids.
            override fun onSwipedClear() {
                smartRefreshHelper!!.refresh()
            }
        })

        // The callback and CardLayoutManager share one CardSetting instance, so the swipe listener
        // above applies to both.
        helperCallback = CardTouchHelperCallback<FemaleMeetBean>(view!!.findViewById(R.id.recyclerView),setting)


        //卡片拖动
        mReItemTouchHelper = ReItemTouchHelper(helperCallback!!)

        // The layout manager takes the touch helper so it can drive card dragging.
        val cardLayoutManager = CardLayoutManager(mReItemTouchHelper!!, setting)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = cardLayoutManager
    }

    override fun observeLiveData() {
        // A null result is reported as a fetch error. Otherwise an empty list is passed with a
        // final flag of true and a non-empty list with false.
        meetVm.femaleRecommondListLiveData.observe(this, Observer<List<FemaleMeetBean>?> {
            if (it == null){
                smartRefreshHelper?.onFetchDataError()
            }else{
                if (it.isNotEmpty()){
                    smartRefreshHelper?.onFetchDataFinish(it,true,false)
                } else{
                    smartRefreshHelper?.onFetchDataFinish(it,true,true)
                }
                // The radar overlay is hidden 1.5 s after the first result, but only if it is
                // still showing, so later loads schedule nothing.
                if (view!!.findViewById<FrameLayout>(R.id.fl_find_content).visibility == View.VISIBLE){
                    view!!.findViewById<FrameLayout>(R.id.fl_find_content).postDelayed({
                        // The view may be gone by then (the user left within the 1.5 s).
                        view?.findViewById<RadarView>(R.id.radar)?.stop()
                        view?.findViewById<FrameLayout>(R.id.fl_find_content)?.visibility = View.GONE
                    }, 1500)
                }
            }
            // Runs after the helper has updated the adapter, so the check reflects the data
            // currently shown: no cards shows fl_layout and hides the list.
            if (femaleMeetAdapter!!.data == null || femaleMeetAdapter!!.data.size == 0){
                view!!.findViewById<RelativeLayout>(R.id.fl_layout).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }else{
                view!!.findViewById<RelativeLayout>(R.id.fl_layout).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            }
            // Hands over the adapter's own list, not a copy, so the callback sees the same data as
            // the adapter.
            helperCallback!!.mList = smartRefreshHelper?.adapter?.data
        })
        meetVm.heartbeatUnLikeLiveData.observe(this, Observer<HeartbeatBean> {
            // The dialog is shown only if it is not already added, visible or being removed, so
            // repeated mutual likes reuse the open dialog. Its data is replaced on every mutual
            // like.
            if (it.isIsMutualLike){
                if (!mMutualAffectionDialog.isAdded && !mMutualAffectionDialog.isVisible && !mMutualAffectionDialog.isRemoving){
                    mMutualAffectionDialog.show(childFragmentManager)
                }
                mMutualAffectionDialog.setData(it.sourceAvatar,it.uidAvatar,it.sourceUid)
            }
        })
    }

    override fun refreshData() {
        // Does nothing before initViewData has created both objects. After a reload it jumps back
        // to the first card.
        if (femaleMeetAdapter != null && smartRefreshHelper != null){
            meetVm.uids.clear()
            smartRefreshHelper!!.refresh()
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
    }


    override fun onEvent(event: OperationEvent) {
        refreshRecommendListState(event)
    }

    /**
     * Finds the first card whose uid matches the event; if none matches, nothing happens. Only
     * status 0 marks that card as unlocked and redraws its row.
     */
    private fun refreshRecommendListState(event: OperationEvent){
        var position = -1
        val data = femaleMeetAdapter?.getData()
        data?.let {
            if (it.size > 0) {
                for (i in it.indices) {
                    if (it[i].uid == event.uid) {
                        position = i
                        break
                    }
                }
            }
        }
        if (position == -1) return

        if (event.status == 0) {
            femaleMeetAdapter?.getItem(position)?.unlock = 1 //标记为已解锁
            femaleMeetAdapter?.notifyItemChanged(position)
        }
    }

    //彩蛋弹窗
    val mMutualAffectionDialog: MutualAffectionDialog = MutualAffectionDialog.newInstance()

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

    companion object {
        /**
         * Attaches an empty Bundle so that arguments is never null when FragmentVmFac builds the
         * view model.
         */
        fun newInstance() = FemaleMeetRecommendFragment().apply {
            arguments = Bundle()
        }
    }
}
