/*
 * Shows the signed-in user's moment page: a collapsing app bar whose toolbar fades from
 * transparent to white, a pager with one MomentFragment for the user's id, and header data loaded
 * through MomentEditViewModel. onResume asks for page 1, and observeLiveData fills the avatar,
 * nickname and unread badge from the result. The app bar listener swaps between a white and a
 * black back icon by alpha, and onPause resets both icons. A result from the publish screen with
 * one of two result codes refreshes the fragment.
 */
package com.tortenex.module_moment.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.EdgeEffect
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.helper.UserInfoManager
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_moment.R
import com.tortenex.module_moment.fragment.MomentFragment
import com.tortenex.module_moment.vm.MomentEditViewModel
import com.quararen.base.widget.CommonPagerAdapter
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode

class MomentEditActivity : BaseActivity() {

    /**
     * Back icons loaded in initToolbar; the offset listener fades them and onPause sets them back
     * to full alpha.
     */
    var whiteBack: Drawable? = null
    var blcakBack: Drawable? = null
    var commentImg: ImageView? = null
    /**
     * Edge effects read by reflection in onPageScrollStateChanged; they stay null until the first
     * scroll-state change, and onPageScrolled does nothing while either is null.
     */
    private var leftEdge: EdgeEffect? = null
    private var rightEdge: EdgeEffect? = null
    /**
     * Built in initViewPager; onActivityResult refreshes its first element.
     */
    var listFragments: List<MomentFragment>? =null
    override fun getLayoutId(): Int {
        return R.layout.activity_moment_edit
    }
    /**
     * View model scoped to this activity's ViewModelStore; the factory gets the application, the
     * intent extras and the activity, so launch arguments reach the view model.
     */
    val momentEditVm: MomentEditViewModel by ViewModelLazy(MomentEditViewModel::class, { this@MomentEditActivity.viewModelStore }, {ActivityVmFac(this@MomentEditActivity.application,this@MomentEditActivity.intent.extras,this@MomentEditActivity)  })
    /**
     * Route arguments are injected first, then the status bar is set up with the toolbar as title
     * bar, then the toolbar, the pager and the click handlers.
     */
    override fun initViewData() {
        ARouter.getInstance().inject(this@MomentEditActivity)
        ImmersionBar.with(this@MomentEditActivity)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .titleBar(findViewById<Toolbar>(R.id.toolbar))
            .fitsSystemWindows(true)
            .init()
        initToolbar()
        initViewPager()
        // Opens the publish screen with request code 10001; its result returns through
        // onActivityResult.
        findViewById<Button>(R.id.update).setOnClickListener {
            val postcard =
                ARouter.getInstance().build("/Moment/PublishUpdataActivity")
                    .withRequestCode(10001)
            PRouter.openUrl(this@MomentEditActivity, postcard)
        }
        findViewById<RelativeLayout>(R.id.moment_message).setOnClickListener {
            val postcard = ARouter.getInstance().build("/Moment/MomentMessageActivity")
            PRouter.openUrl(this@MomentEditActivity, postcard)
        }
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        blcakBack = resources.getDrawable(R.drawable.back_icon_black)
        whiteBack = resources.getDrawable(R.drawable.back_icon_white)
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(layout: AppBarLayout?, verticalOffset: Int) {

                // f is how far the app bar has collapsed, from 0 when fully open to 1 when fully
                // collapsed, because verticalOffset runs from 0 down to -totalScrollRange. For
                // example, with a range of 400 and verticalOffset = -200, f is 0.5.
                var f: Float = -verticalOffset.toFloat() /
                        findViewById<AppBarLayout>(R.id.app_bar).totalScrollRange.toFloat()
                if (f >= 1) {
                    f = 1f;
                    //过滤多余的滑动距离,防止出现过度滑动现象
                }
                // The background keeps white's own alpha scaled by f, so with opaque white and f =
                // 0.5 the toolbar alpha is 127.
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                    changeAlpha(
                        resources.getColor(R.color.color_white), f
                    )
                )
                //设置toolbar背景透明度

                if (f >= 0.5) {
                    // In the upper half the black icon fades in: f = 0.75 gives (0.75 - 0.5) * 2 *
                    // 255 = 127, and f = 1 gives 255.
                    findViewById<Toolbar>(R.id.toolbar).navigationIcon = blcakBack
                    blcakBack?.alpha = (255 * ((f - (0.5f)) * 2)).toInt()
                    commentImg?.alpha = (f - (0.5f)) * 2
                } else {
                    // In the lower half the white icon fades out: f = 0 gives 255 and f = 0.25
                    // gives 127, so both icons are near zero alpha around f = 0.5, where they
                    // swap.
                    findViewById<Toolbar>(R.id.toolbar).navigationIcon = whiteBack
                    whiteBack?.alpha = (255 * (1f - (f * 2))).toInt()
                    commentImg?.alpha = 1f - (f * 2)
                }
            }

        }
        )

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }


    /**
     * Only the alpha of color is used, scaled by fraction; the RGB is always white. For example,
     * opaque white with fraction 0.4 gives alpha 102.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, 255, 255, 255)
    }

    /**
     * Asks for the first page every time the activity resumes, so the header and unread badge
     * reload after returning from the message or publish screen.
     */
    override fun onResume() {
        var map = LinkedHashMap<String, Any?>()
        map["pageNo"] = 1
        momentEditVm.getMyMomentList(map)
        super.onResume()
    }

    /**
     * The badge shows only when messageCount is non-empty and not "0"; otherwise it is removed
     * from the layout with GONE.
     */
    override fun observeLiveData() {
        momentEditVm.myMomentListLiveData.observe(this, Observer {
            findViewById<GlideImageView>(R.id.ivCover).loadCircleUrl(it.avatar)
            findViewById<TextView>(R.id.nickname).text = it.nickName
            if (it.messageCount.isNotEmpty() && it.messageCount != "0") {
                findViewById<TextView>(R.id.unreadCountTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.unreadCountTv).text = it.messageCount
            } else {
                findViewById<TextView>(R.id.unreadCountTv).visibility = View.GONE
            }
        })

    }

    /**
     * One fragment for the signed-in user's id; onActivityResult relies on it being at index 0.
     */
    private fun initViewPager() {
        listFragments = listOf(
            MomentFragment.newInstance(
                UserInfoManager.getUserId(),
                true
            )
        )

        findViewById<ViewPager>(R.id.view_pager).adapter =
            CommonPagerAdapter(listFragments!!, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // Grabs the pager's private edge effects so the overscroll glow can be suppressed
            override fun onPageScrollStateChanged(state: Int) {
                // The fields are looked up on the pager's runtime class. Any failure, such as a
                // missing field, is caught and printed, which leaves the edges null so that
                // onPageScrolled skips them.
                try {
                    var leftEdgeField =
                        findViewById<ViewPager>(R.id.view_pager)::class.java.getDeclaredField("mLeftEdge")
                    var rightEdgeField =
                        findViewById<ViewPager>(R.id.view_pager)::class.java?.getDeclaredField("mRightEdge")
                    if (leftEdgeField != null && rightEdgeField != null) {
                        leftEdgeField.isAccessible = true
                        rightEdgeField.isAccessible = true

                        leftEdge = leftEdgeField.get(findViewById<ViewPager>(R.id.view_pager)) as EdgeEffect
                        rightEdge =
                            rightEdgeField.get(findViewById<ViewPager>(R.id.view_pager)) as EdgeEffect
                    }

                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Finishing both glows and shrinking them to 0 by 0 on each scroll callback stops
                // the overscroll glow from being drawn.
                if (leftEdge != null && rightEdge != null) {
                    leftEdge?.finish()
                    rightEdge?.finish()
                    leftEdge?.setSize(0, 0)
                    rightEdge?.setSize(0, 0)
                }
            }

            override fun onPageSelected(position: Int) {


            }
        })
    }

    /**
     * The offset listener may have left either icon faded, so both get full alpha before the
     * activity leaves the foreground.
     */
    override fun onPause() {
        whiteBack?.alpha = 255
        blcakBack?.alpha = 255
        super.onPause()
    }

    /**
     * Either of the two result codes refreshes the first fragment; any other code, including a
     * cancel, leaves the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10002 || resultCode == 20002) {
            listFragments?.get(0)?.refresh()
        }
    }
}
