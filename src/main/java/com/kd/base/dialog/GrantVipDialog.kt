/*
 * Shows a centered VIP dialog that fetches a list of VIP entries, turns each entry into a pager
 * page with a centered 140dp image, and keeps two text fields in step with the selected page. The
 * list arrives through the vipInfoLiveData observer, which builds the pages and the circle
 * indicator and then starts a handler loop that advances the pager every 3 seconds. Every page
 * change, whether from a swipe, an indicator tap or the loop, goes through onPageSelected, which
 * updates currentPosition and the texts. Invite logs a spot event and then reports a negative
 * click, start reports a positive click, close reports nothing, and all three dismiss.
 */
package com.kd.base.dialog

import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.hipi.vm.FragmentVmFac
import com.kd.base.R
import com.kd.base.basevm.SpotAction
import com.kd.base.basevm.SpotOrigin
import com.kd.base.basevm.SpotVm
import com.kd.base.basevm.VipVm
import com.kd.base.model.user.VipInfoModel
import com.kd.base.util.DisplayUtils
import com.kd.base.weigdt.MyCircleNavigator
import com.quararen.base.widget.CommonViewPagerAdapter
import kotlinx.android.synthetic.main.dialog_grantvip.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class GrantVipDialog : BaseDialogFragment() {
    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    /**
     * Both view models are scoped to this dialog's own ViewModelStore and built by FragmentVmFac
     * from the application and the arguments, so the first access must happen while the dialog is
     * attached to an activity.
     */
    val vipVm: VipVm by createViewModelLazy(
        VipVm::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) })
    private lateinit var viewAdapter: CommonViewPagerAdapter
    val spotVm: SpotVm by createViewModelLazy(
        SpotVm::class,
        { viewModelStore },
        factoryProducer = { FragmentVmFac(activity!!.application, arguments, this) })

    override fun getViewLayoutId(): Int = R.layout.dialog_grantvip

    private var viewsList = ArrayList<View>()
    private val mHandler = Handler();
    /**
     * This is the index of the page on screen; onPageSelected writes it and runnable advances it,
     * so autoplay continues from wherever the user swiped.
     */
    private var currentPosition: Int = 0
    /**
     * This stays null until the first non-empty list arrives.
     */
    private var vipInfo: ArrayList<VipInfoModel>? = null
    override fun initViewData() {
        vipVm.getVipInfo()
        // The INVITE_OPEN event with referrer POPUP_VIP is sent before the listener is called, so
        // it is logged even when no listener is set.
        invite.setOnClickListener {
            val map = mutableMapOf<String, Any>()
            map["action"] = SpotAction.INVITE_OPEN.name
            map["referrer"] = SpotOrigin.POPUP_VIP.name
            spotVm.spot(map)
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        start.setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
        close.setOnClickListener {
            dismiss()
        }
        vip_viewpage.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes, indicator taps and runnable's moves all land here, so after the first page
            // this is the only place the texts are refreshed.
            override fun onPageSelected(position: Int) {
                val item = vipInfo?.get(position)
                currentPosition = position
                notifyView(item)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        vip_viewpage.currentItem = 1
    }

    /**
     * The texts are left as they are when the item is null, which happens while vipInfo has not
     * yet arrived.
     */
    private fun notifyView(it: VipInfoModel?) {
        if (it != null) {
            content1.text = it.title
            content2.text = it.word
        }

    }


    /**
     * This is the autoplay step. It moves to the next index and wraps to 0 at the end; with 3
     * items the order is 0, 1, 2, 0. It then sets that index on the pager, which fires
     * onPageSelected, and reposts itself 3000 ms later. With no list it keeps the position and
     * only reposts.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            if (vipInfo != null) {
                vipInfo?.let {
                    if (it.size > 0) {
                        currentPosition++
                        if (it.size <= currentPosition) {
                            currentPosition = 0
                        }
                    }
                }

            }

            // The view is looked up with safe calls, so a tick that runs after the view is gone
            // skips the pager update.
            view?.findViewById<ViewPager>(R.id.vip_viewpage)?.apply {
                currentItem = currentPosition
            }
            mHandler.postDelayed(this, 3000)
        }
    }

    override fun observeLiveData() {
        vipVm.vipInfoLiveData.observe(this, Observer<ArrayList<VipInfoModel>?> {
            // Null or empty lists are dropped, which leaves the pager without an adapter and the
            // loop not started.
            if (it.isNullOrEmpty()) {
                return@Observer
            }
            if (it.size > 0) {
                vipInfo = it
                // The first item's text is set directly because no page-selected event fires for
                // the initial page.
                notifyView(it[0])
                it?.forEach {
                    context?.apply {
                        // Each entry becomes a RelativeLayout holding a 140dp square ImageView
                        // centered in it, with the picture loaded by Glide; no page is built while
                        // the dialog has no context.
                        val pageLayout = RelativeLayout(this)

                        val view = ImageView(this)
                        view.layoutParams = RelativeLayout.LayoutParams(
                            DisplayUtils.dip2px(
                               this,
                                140f
                            ),
                            DisplayUtils.dip2px(
                               this,
                                140f
                            )
                        ).apply {
                            this.addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        Glide.with(this).load(it.picture).into(view)
                        pageLayout.addView(view)

                        viewsList.add(pageLayout)
                    }

                }

                viewAdapter = CommonViewPagerAdapter(viewsList)
                view!!.findViewById<ViewPager>(R.id.vip_viewpage).adapter = viewAdapter
                // The indicator gets one circle per entry, and tapping a circle moves the pager to
                // that index.
                val circleNavigator = MyCircleNavigator(activity)
                //初始化指示器图标数量
                circleNavigator.circleCount = it.size
                //设置指示器选中颜色
                circleNavigator.circleColor = resources.getColor(R.color.ff00C1C4)
                //设置指示器未选中颜色
                circleNavigator.unselectedCircleColor = resources.getColor(R.color.ffe5e5e5)
                //指示器点击事件
                circleNavigator.setCircleClickListener { index ->
                    view!!.findViewById<ViewPager>(R.id.vip_viewpage).currentItem = index
                }
                view!!.findViewById<MagicIndicator>(R.id.indicator).setNavigator(circleNavigator)

                ViewPagerHelper.bind(
                    view!!.findViewById<MagicIndicator>(R.id.indicator),
                    view!!.findViewById<ViewPager>(R.id.vip_viewpage)
                )
                // The first tick comes 3 s after the data arrives, and from then on the runnable
                // keeps reposting itself.
                mHandler.postDelayed(runnable, 3000)
            }

        })
        super.observeLiveData()
    }

    override fun onDestroy() {
        // Removing the runnable ends the self-reposting loop, which would otherwise keep firing
        // after the dialog is destroyed.
        mHandler.removeCallbacks(runnable)
        super.onDestroy()
    }

    companion object {
        fun newInstance() = GrantVipDialog()
    }
}
