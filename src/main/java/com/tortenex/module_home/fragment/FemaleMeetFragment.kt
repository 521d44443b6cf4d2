/*
 * Hosts the female-side meet screen: a two-page ViewPager of child fragments, a first-charge gift
 * animation, a heartbeat list view, a filter button and a first-run guide overlay. initViewData
 * registers with EventBus, wires the click listeners, requests interest info from MeetVm, builds
 * the pager, shows the guide if needed and loads the heartbeat list. observeLiveData shows or
 * hides the gift view from interestInfoLiveData. Each OperationEvent from EventBus goes to every
 * child page, while refresh() reaches only the page on screen. The EventBus registration made in
 * initViewData is released in onDestroy.
 */
package com.tortenex.module_home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.cons.SPConstant
import com.kd.base.dialog.GrantVipDialog
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.OperationEvent
import com.tortenex.module_home.FemaleMeetInterFace
import com.tortenex.module_home.R
import com.tortenex.module_home.activity.HomeActivity
import com.tortenex.module_home.dialog.FirstChargeDialogFragment
import com.tortenex.module_home.vm.MeetVm
import com.quararen.base.widget.CommonPagerAdapter
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.ut.SpUtil
import com.kd.base.basevm.SpotOrigin
import com.kd.base.config.WebUrlConfig
import com.kd.base.model.WebTransportModel
import com.quararen.ut.helper.ActivityManager
import kotlinx.android.synthetic.main.home_fragment_meet_female.*
import kotlinx.android.synthetic.main.meet_female_shade.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FemaleMeetFragment : BaseFragment(), View.OnClickListener {
    /**
     * The ViewPager's private overscroll glow effects, read by reflection in
     * onPageScrollStateChanged; they stay null until the first scroll-state change, or for good if
     * reflection fails, and then onPageScrolled does nothing.
     */
    private var leftEdge: EdgeEffect? =null
    private var rightEdge: EdgeEffect? =null
    companion object {
        /**
         * An empty Bundle is attached so arguments is non-null when FragmentVmFac receives it.
         */
        fun newInstance(): FemaleMeetFragment {
            val fragment = FemaleMeetFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }

    }




    override fun getLayoutId(): Int {
        return R.layout.home_fragment_meet_female

    }

    /**
     * Scoped to this fragment's own viewModelStore, so it is not shared with the activity; the
     * factory uses activity!!, so first access before the fragment is attached would throw.
     */
    val meetVm: MeetVm by createViewModelLazy(MeetVm::class, { viewModelStore }, factoryProducer = { FragmentVmFac(activity!!.application, arguments, this@FemaleMeetFragment) })
    /**
     * Built when the fragment is constructed; list order is pager order, so index 1 is the near
     * page that onPageSelected checks for. The cast in initTabLayout needs every element to also
     * be a Fragment.
     */
    val listFragments = listOf<FemaleMeetInterFace>(FemaleMeetRecommendFragment.newInstance(), FemaleMeetNearFragment.newInstance())

    override fun initViewData() {
        // Paired with unregister in onDestroy; EventBus throws if the same subscriber registers
        // twice without unregistering.
        EventBus.getDefault().register(this)
        search.setOnClickListener(this)
        firstCharge.setOnClickListener(this)
        iv_screen.setOnClickListener(this)
        heartView.setOnClickListener(this)
        // The result is not returned here; it arrives through interestInfoLiveData, observed in
        // observeLiveData.
        meetVm.getInterestInfo()
        initTabLayout()
        slideGuide()
        refreshHeartMe()
        isShowScreen()
    }

    private fun initTabLayout() {
        view_pager.adapter = CommonPagerAdapter(listFragments as List<Fragment>, childFragmentManager)
        // With the limit equal to the page count (2), neither child fragment is torn down when off
        // screen.
        view_pager.offscreenPageLimit = listFragments.size
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Runs on every scroll-state change and reads both fields again each time,
                // replacing the cached references.
                try {
                    // 通过反射获取 ViewPager 的左右边缘效果,以便滑动时将其隐藏
                    val leftEdgeField = view_pager.javaClass.getDeclaredField("mLeftEdge")
                    val rightEdgeField = view_pager.javaClass.getDeclaredField("mRightEdge")
                    leftEdgeField.isAccessible = true
                    rightEdgeField.isAccessible = true
                    leftEdge = leftEdgeField.get(view_pager) as EdgeEffect
                    rightEdge = rightEdgeField.get(view_pager) as EdgeEffect
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // finish() stops any glow in progress and setSize(0, 0) leaves nothing to draw;
                // this repeats on every scroll frame.
                if (leftEdge != null && rightEdge != null) {
                    leftEdge?.finish()
                    rightEdge?.finish()
                    leftEdge?.setSize(0,0 )
                    rightEdge?.setSize(0, 0)
                }
            }

            // The heartbeat list is fetched again on each page switch; the filter button is hidden
            // on page 1 and shown on page 0.
            override fun onPageSelected(position: Int) {
                refreshHeartMe()
                if (position == 1) {
                    iv_screen.visibility = View.GONE
                }else{
                    iv_screen.visibility = View.VISIBLE
                    isShowScreen()
                }
            }
        })
        // Bound after the adapter is set, since the tab strip takes its pages from the pager's
        // adapter.
        tab_layout.setViewPager(view_pager)
    }

    /**
     * Only the visible page reloads; for example, with currentItem 1 only the second entry's
     * refreshData runs.
     */
    fun refresh() {
        val currentItem = view_pager.currentItem
        listFragments[currentItem].refreshData()
    }


    override fun observeLiveData() {

        // When isShowGift is true the gift drawable is loaded and autoplayed; otherwise a running
        // animation is stopped before the view is hidden.
        meetVm.interestInfoLiveData.observe(this, Observer {
            if ( it.isShowGift) {
                firstCharge.visibility = View.VISIBLE
                firstCharge.loadRes(R.drawable.firstcharge)
                firstCharge.setAutoPlay(true)
            } else {
                if (firstCharge.isRuning) {
                    firstCharge.stop()
                }
                firstCharge.visibility = View.GONE
            }
        })

    }

    private fun refreshHeartMe() {
        // A non-empty list is shown in heartView and an empty one hides it; the callback is tied
        // to this fragment's lifecycle.
        meetVm.getHeartbeatMeList(LifeCircleCallBack<List<String>>(this.lifecycle) {

            if (it.isNotEmpty()) {
                heartView.visibility = View.VISIBLE
                heartView.setContent(it)
            } else {
                heartView.visibility = View.GONE
            }

        })
    }

    /** 首次滑引导*/
    private var guideType = 0
    /**
     * The guide shows only while the stored flag under KEY_FIREST_OPEN plus the user id reads
     * true, and it defaults to true, so each user id sees it until finishing it. Each tap on
     * wechat_btn advances guideType: the first tap shows the dislike hint, the second the like
     * hint, the third the authentication hint, and the fourth hides the overlay and saves false.
     * Leaving before the fourth tap means the guide appears again next time.
     */
    private fun slideGuide() {
        val isfirst =
                SpUtil.get(SPConstant.App.spName)
                        .readBoolean(SPConstant.App.KEY_FIREST_OPEN + UserInfoManager.getUserId(), true)
        if (isfirst) {
            // Inflated with no parent, so layout params are set by hand to fill the shade
            // container.
            val view = LayoutInflater.from(context).inflate(R.layout.meet_female_shade, null)
            view.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            shade.addView(view)
            view.findViewById<TextView>(R.id.wechat_btn).setOnClickListener {
                when (guideType) {
                    0 -> {
                        iv_screen_guide.visibility = View.GONE
                        iv_dislike_guide.visibility = View.VISIBLE//不喜欢
                        iv_like_guide.visibility = View.GONE//喜欢
                        iv_authentication.visibility = View.GONE//女性已认证
                        guideType = 1
                    }
                    1 -> {
                        iv_screen_guide.visibility = View.GONE
                        iv_dislike_guide.visibility = View.GONE
                        iv_like_guide.visibility = View.VISIBLE
                        iv_authentication.visibility = View.GONE
                        guideType = 2
                    }
                    2 -> {
                        iv_screen_guide.visibility = View.GONE
                        iv_dislike_guide.visibility = View.GONE
                        iv_like_guide.visibility = View.GONE
                        iv_authentication.visibility = View.VISIBLE
                        guideType = 3
                    }
                    3 -> {
                        // The overlay is hidden rather than removed; the flag is written only at
                        // this last step.
                        view.visibility = View.GONE
                        SpUtil.get(SPConstant.App.spName)
                                .saveData(SPConstant.App.KEY_FIREST_OPEN + UserInfoManager.getUserId(), false)
                    }
                }
            }

        }

    }

    /**
     * Delivered on the main thread, and every child page gets the event whichever page is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OperationEvent) {
        val viewPagerIndex = view_pager.currentItem

        listFragments.forEach {
            it.onEvent(event)
        }
    }

    /**
     * The heart and search entries open routes only when the fragment has an activity; the gift
     * entry opens the first-charge dialog as a child fragment.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.heartView -> {
                if (activity != null) {
                    PRouter.openUrl(activity, "/message/hearMy")
                }
            }
            R.id.search -> {//跳转到搜索页面
                activity?.let {
                    PRouter.openUrl(it, "/home/search")
                }
            }
            R.id.firstCharge -> {//首充礼包弹窗
                FirstChargeDialogFragment.newInstance().show(childFragmentManager)
            }
            R.id.iv_screen -> {//跳转到筛选页面
                // A VIP value of "0" shows the upgrade dialog instead of the filter page. Its
                // positive button opens the H5 pay page with PAGE_PROFILE as referrer, and its
                // negative button opens the share web page.
                if (TextUtils.equals(UserInfoManager.getVip(), "0")) {
                    val dialog = GrantVipDialog.newInstance()
                    dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener() {
                        override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                            val webTransportModel = WebTransportModel()
                            webTransportModel.url = WebUrlConfig.USER_H5_PAY_NEW
                            webTransportModel.uid = UserInfoManager.getUserId()
                            webTransportModel.referrer = SpotOrigin.PAGE_PROFILE.name
                            val postcard = ARouter.getInstance()
                                    .build("/web/H5Pay")
                                    .withSerializable("/web/web_url_model", webTransportModel)
                            // Navigation uses the activity that ActivityManager reports as current
                            // rather than this fragment's activity.
                            PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                            // The base listener is called only after navigation has started.
                            super.onDialogPositiveClick(dialog, any)
                        }

                        override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                            val webTransportModel = WebTransportModel()
                            webTransportModel.url = WebUrlConfig.USER_SHARE
                            webTransportModel.uid = UserInfoManager.getUserId()
                            val assessPostcard = ARouter.getInstance()
                                    .build("/web/web")
                                    .withSerializable("/web/web_url_model", webTransportModel)
                            PRouter.openUrl(ActivityManager.get().currentActivity(), assessPostcard)
                            super.onDialogNegativeClick(dialog, any)
                        }

                    })
                    dialog.show(childFragmentManager)
                } else {
                    // Opened with REQUEST_SCREEN_FEMALE as request code, so a result can come back
                    // for that request.
                    val screen = ARouter.getInstance().build("/home/screen")
                    PRouter.openUrl(context, screen.withRequestCode(HomeActivity.REQUEST_SCREEN_FEMALE))
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, which ends the registration made in initViewData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun isShowScreen(){
    }
}
