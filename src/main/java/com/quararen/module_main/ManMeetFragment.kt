/*
 * Hosts a three-page swipeable screen of child lists with a tab strip, plus a video-verification
 * banner and a one-time guide overlay. initViewData wires the pager, tabs, guide and click
 * listeners, and observeLiveData keeps myAuthc current. onClick reads myAuthc to choose between a
 * toast and a camera/microphone permission request before opening the recording route. Overscroll
 * glow is hidden in two steps: a scroll-state change captures the pager's edge effects by
 * reflection into mLeftEdge/mRightEdge, and each later scroll callback finishes them and shrinks
 * them to zero.
 */
package com.quararen.module_main

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.FragmentVmFac
import com.kd.base.basevm.InterestsVm
import com.kd.base.cons.SPConstant
import com.kd.base.extension.toastCenter
import com.kd.base.fragment.BaseFragment
import com.kd.base.helper.UserInfoManager
import com.kd.user.vm.UserVm
import com.tortenex.module_home.R
import com.tortenex.module_home.fragment.ManMeetChildFragment
import com.quararen.base.widget.CommonPagerAdapter
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import kotlinx.android.synthetic.main.fragment_meet.*
import kotlinx.android.synthetic.main.meet_male_shade.*

/**
 * @Description 男生见面 fragment
 */
class ManMeetFragment : BaseFragment(), View.OnClickListener {
    // Last authc value from mineLiveData; starts at 0, so before the first emission a tap on
    // tv_authen goes to the permission path.
    var myAuthc = 0
    // Children are created once, with arguments 1, 2 and 3; list index equals pager position,
    // which refresh() and the position-2 check depend on.
    val listFragments = listOf(
        ManMeetChildFragment.newInstance(1),
        ManMeetChildFragment.newInstance(2),
        ManMeetChildFragment.newInstance(3)
    )
    // Scoped to the activity's viewModelStore, so this instance is shared with the activity; the
    // factory receives the activity's intent extras.
    val userVm: UserVm by createViewModelLazy(
        UserVm::class,
        { requireActivity().viewModelStore },
        factoryProducer = {
            val act = requireActivity()
            ActivityVmFac(act.application, act.intent.extras, act)
        }
    )
    // Scoped to this fragment's own store; the factory dereferences activity with !!, so first
    // access requires the fragment to be attached.
    val interestsVm: InterestsVm by createViewModelLazy(
        InterestsVm::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) }
    )


    override fun getLayoutId(): Int {
        return R.layout.fragment_meet
    }

    override fun initViewData() {
        view_pager.adapter = CommonPagerAdapter(listFragments, childFragmentManager)
        // With a limit equal to the page count (3), every child stays alive while the user
        // switches pages.
        view_pager.offscreenPageLimit = listFragments.size
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                try {
                    // Re-read on every scroll-state change; if the pager class lacks these fields,
                    // the exception is caught below, the edges stay null and onPageScrolled does
                    // nothing.
                    val leftEdgeField = view_pager.javaClass.getDeclaredField("mLeftEdge")
                    val rightEdgeField = view_pager.javaClass.getDeclaredField("mRightEdge")
                    if (leftEdgeField != null && rightEdgeField != null) {
                        leftEdgeField.isAccessible = true
                        rightEdgeField.isAccessible = true
                        mLeftEdge = leftEdgeField.get(view_pager) as EdgeEffect
                        mRightEdge = rightEdgeField.get(view_pager) as EdgeEffect
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Runs on every scroll frame once the edges are captured; finishing them and
                // setting their size to 0x0 stops the glow at the first and last page.
                if (mLeftEdge != null && mRightEdge != null) {
                    mLeftEdge?.finish()
                    mRightEdge?.finish()
                    mLeftEdge?.setSize(0, 0)
                    mRightEdge?.setSize(0, 0)
                }
            }

            override fun onPageSelected(position: Int) {
                // Only the third page (index 2) shows the iv_screen button; all other pages hide
                // it.
                if(position==2){
                    iv_screen.visibility = View.VISIBLE
                }else{
                    iv_screen.visibility = View.GONE
                }
            }
        })



        // Bound after the adapter is set, so the tab strip can read the pages.
        tab_layout.setViewPager(view_pager)
        // May add the guide overlay, depending on the per-user first-open flag.
        slideGuide()

        search.setOnClickListener(this)
        tv_authen.setOnClickListener(this)
        iv_screen.setOnClickListener(this)

    }

    // Forwards the refresh to whichever child the pager currently shows.
    fun refresh() {
        val currentItem = view_pager.currentItem
        listFragments[currentItem].refresh()
    }

    override fun observeLiveData() {
        userVm.mineLiveData.observe(this, Observer {
            myAuthc = it.authc
            // Only 1 hides the banner and disables the button; 0, 2 and 3 show it, and any other
            // value leaves both views unchanged.
            when (it.authc) {
                0 -> {
                    ll_video_identy.visibility = View.VISIBLE
                    tv_authen.isEnabled = true
                }
                1 -> {
                    ll_video_identy.visibility = View.GONE
                    tv_authen.isEnabled = false
                }
                2 -> {
                    ll_video_identy.visibility = View.VISIBLE
                    tv_authen.isEnabled = true
                }
                3 -> {
                    ll_video_identy.visibility = View.VISIBLE
                    tv_authen.isEnabled = true
                }
            }
        })
    }

    /**
     * ViewPager滑动到最后或者第一页时，itemView不显示模糊颜色效果
     */
    private var mLeftEdge: EdgeEffect? = null
    private var mRightEdge: EdgeEffect? = null

    // Guide step: 0 before the first tap on wechat_btn, 1 after it.
    private var guideType = 0

    companion object {
        /**
         * Supplies an empty Bundle, which the interestsVm factory receives as arguments.
         */
        fun newInstance(): ManMeetFragment {
            return ManMeetFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     *  引导遮罩
     */
    private fun slideGuide() {
        // Flag is keyed by user id and defaults to true, so each user sees the guide until they
        // finish it.
        if (SpUtil.get(SPConstant.App.spName)
                .readBoolean(SPConstant.App.KEY_FIREST_OPEN + UserInfoManager.getUserId(), true)
        ) {
            // Inflated with a null parent, so the MATCH_PARENT layout params are set by hand
            // before adding it to shade_man.
            val shadeView = LayoutInflater.from(context).inflate(R.layout.meet_male_shade, null)
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            shadeView.layoutParams = lp
            shade_man.addView(shadeView)
            val wechat_btn = shadeView.findViewById<TextView>(R.id.wechat_btn)
            wechat_btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // First tap swaps iv_screen_guide for iv_like; second tap hides the overlay
                    // and saves false, so the guide is not shown again for this user.
                    when (guideType) {
                        0 -> {
                            iv_screen_guide.visibility = View.GONE
                            iv_like.visibility = View.VISIBLE
                            guideType = 1
                        }

                        1 -> {
                            shadeView.visibility = View.GONE
                            SpUtil.get(SPConstant.App.spName).saveData(
                                SPConstant.App.KEY_FIREST_OPEN + UserInfoManager.getUserId(),
                                false
                            )
                        }
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search -> {
                activity?.let { PRouter.openUrl(it, "/home/search") }
            }
            R.id.tv_authen -> {
                // State 2 shows a "video under review" toast instead of starting another
                // recording.
                if (myAuthc == 2) {
                    AppCache.getContext().toastCenter("视频正在审核中")
                } else {
                    // Asks for camera and then microphone through the iterator; the recording
                    // route opens only from onGranted, and any denial shows a toast asking the
                    // user to enable permissions.
                    PermissionHelper(this).request(
                        listOf(
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                        ).listIterator(),
                        object : PermissionCallback() {
                            override fun onGranted() {
                                PRouter.openUrl(context, "/record/record_video")
                            }

                            override fun onDenied(permission: String, tips: String) {
                                AppCache.getContext().toastCenter("请打开相关权限")
                            }
                        })
                }
            }
            R.id.iv_screen -> {
                // Request code 20010 is attached to the /home/screen route before it is opened.
                val postcard = ARouter.getInstance().build("/home/screen")
                    .withRequestCode(20010)
                PRouter.openUrl(context, postcard)
            }
        }
    }


}
