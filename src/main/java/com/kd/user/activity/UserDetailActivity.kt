/*
 * Shows a user's profile page: a collapsing header with avatar, cover and details, a two-page
 * pager for profile details and moments, and actions to like, chat with, edit or report the user.
 * The target uid is injected from intent extras at the start of initViewData, and initToolbar
 * depends on it to choose edit or more icons. Each onResume asks UserVm for the profile, but
 * bindData fills the views and builds the pager only for the first result, which is kept in
 * mUserDetailBean and also gates the chat button. The app bar offset shrinks the header and
 * cross-fades the white and black toolbar icons, including the menu image held in commentImg.
 */
package com.kd.user.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.widget.EdgeEffect
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.fenrinor.base_mvvm.mvvm.BaseVmFragment
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.basevm.InterestsVm
import com.kd.base.dialog.CommonBottomDialogFragment
import com.kd.base.dialog.ReportDialog
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.OperationEvent
import com.kd.base.model.user.UserDetailBean
import com.kd.base.util.DistanceUtil
import com.kd.base.weigdt.HeartView
import com.kd.user.R
import com.kd.user.fragment.UserDetailFragment
import com.kd.user.vm.UserVm
import com.tortenex.module_moment.fragment.MomentFragment
import com.quararen.base.widget.CommonPagerAdapter
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import kotlinx.android.synthetic.main.user_activity_detail.*
import org.greenrobot.eventbus.EventBus

class UserDetailActivity : BaseActivity() {

    /**
     * Filled from the "uid" intent extra by ARouter injection in initViewData, and keeps the empty
     * default when the extra is missing. Comparing it with UserInfoManager.getUserId() switches on
     * the own-profile behaviour.
     */
    @JvmField
    var uid: String = ""

    /**
     * Both view models are built by ActivityVmFac from the intent extras and scoped to this
     * activity's viewModelStore.
     */
    val userVm: UserVm by ViewModelLazy(UserVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    val interestsVm: InterestsVm by ViewModelLazy(InterestsVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    /**
     * Null until the first profile arrives. bindData uses it so the views and pager are built
     * once, and the chat button does nothing before it is set.
     */
    var mUserDetailBean: UserDetailBean? = null
    /**
     * Black and white variants of the back and more/edit icons, swapped and faded by the app bar
     * offset listener in initToolbar.
     */
    var blcakBack: Drawable? = null
    var whiteBack: Drawable? = null
    var whiteMore: Drawable? = null
    var blcakMore: Drawable? = null

    /**
     * Page fragments in pager order; index 1 is the MomentFragment that onActivityResult
     * refreshes.
     */
    var listFragments: List<BaseVmFragment>? = null

    override fun getLayoutId(): Int = R.layout.user_activity_detail

    override fun observeLiveData() {
    }

    override fun isToolBarEnable(): Boolean = false

    override fun initViewData() {
        // Injection must run first, because initToolbar and the checks below compare uid.
        ARouter.getInstance().inject(this)
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .titleBar(findViewById<Toolbar>(R.id.toolbar))
                .fitsSystemWindows(true)
                .init()

        initToolbar()

        findViewById<ImageView>(R.id.iv_talk).setOnClickListener {
            if (mUserDetailBean == null) return@setOnClickListener
            PRouter.openUrl(this,
                    ARouter.getInstance().build("/message/private_chat")
                            .withString("peer", mUserDetailBean!!.imUser))
        }

        // Hides the widget container when viewing one's own profile.
        if (uid == UserInfoManager.getUserId()) widget.visibility = View.GONE

        findViewById<HeartView>(R.id.heart_view).setOnClickListener {
            var heart_view: HeartView = findViewById(R.id.heart_view)
            // A heart that is already selected sends nothing. On success the view plays its
            // success state and an OperationEvent with status 1 and this uid is posted for other
            // subscribers.
            if (!heart_view.isSelected) userVm.heartbeat(
                    uid,
                    LifeCircleCallBack(
                            lifecycle,
                            {
                                var heart_view: HeartView = findViewById(R.id.heart_view)
                                heart_view.success();
                                var event = OperationEvent()
                                event.status = 1
                                event.uid = uid
                                EventBus.getDefault().post(event)
                            }
                    )
            )
        }
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        blcakBack = resources.getDrawable(R.drawable.back_icon_black)
        whiteBack = resources.getDrawable(R.drawable.back_icon_white)
        if (uid == UserInfoManager.getUserId()) {
            blcakMore = resources.getDrawable(R.drawable.user_information_btn_edit_black)
            whiteMore = resources.getDrawable(R.drawable.user_information_btn_edit_white)
        } else {
            blcakMore = resources.getDrawable(R.drawable.user_information_btn_more_black)
            whiteMore = resources.getDrawable(R.drawable.user_information_btn_more_white)
        }

        (findViewById<AppBarLayout>(R.id.app_bar)).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            var percent = -verticalOffset / (this.findViewById<AppBarLayout>(R.id.app_bar).totalScrollRange).toFloat()
            // percent is the collapsed fraction of the app bar, clamped at 1. For totalScrollRange
            // 400 and offset -100, percent is 0.25: the head image scales and fades to 0.75, the
            // toolbar turns white at alpha 63, and the white icons show at (1 - 0.5) * 255 = 127.
            if (percent >= 1) percent = 1f
            ViewCompat.setScaleX(findViewById<RelativeLayout>(R.id.headimage_rl), (1 - percent))
            ViewCompat.setScaleY(findViewById<RelativeLayout>(R.id.headimage_rl), (1 - percent))
            findViewById<RelativeLayout>(R.id.headimage_rl).alpha = (1 - percent)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                    changeAlpha(resources.getColor(R.color.color_white), percent))
            // Icons cross-fade around the midpoint: below 0.5 the white ones fade out, above it
            // the black ones fade in, so both are invisible at exactly 0.5. At percent 0.75 the
            // black back icon gets (0.25 * 2) * 255 = 127. commentImg stays null until the options
            // menu is created.
            if (percent >= 0.5f) {
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = blcakBack
                commentImg?.setImageDrawable(blcakMore)
                blcakBack?.alpha = (((percent - 0.5f) * 2) * 255).toInt()
                commentImg?.alpha = ((percent - 0.5f) * 2)
            } else {
                findViewById<Toolbar>(R.id.toolbar).navigationIcon = whiteBack
                commentImg?.setImageDrawable(whiteMore)
                whiteBack?.alpha = ((1 - (percent * 2)) * 255).toInt()
                commentImg?.alpha = (1 - (percent * 2))
            }

        })


        // The toolbar back arrow closes the page.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Keeps only the alpha of color, scales it by fraction and returns white with that alpha, so
     * the input's RGB is ignored. Alpha 255 and fraction 0.5 give argb(127, 255, 255, 255).
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = Color.alpha(color)
        val newAlpha = (alpha * fraction).toInt()
        return Color.argb(newAlpha, 255, 255, 255)
    }

    /**
     * Requests the profile on every resume, so returning from the edit page fetches it again.
     * bindData ignores later results except for the tab gender.
     */
    override fun onResume() {
        userVm.getUserDetail(uid, LifeCircleCallBack(
                lifecycle,
                { userDetailBean: UserDetailBean -> bindData(userDetailBean) }
        )
        )
        super.onResume()
    }

    /**
     * Image inside the menu action view. It is set in onCreateOptionsMenu and faded by the offset
     * listener, so it is null before the menu exists.
     */
    var commentImg: ImageView? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.detail_menu, menu)

        menu.findItem(R.id.menu_more).run {
            // A custom action view replaces the plain item so its image can be swapped and faded.
            setActionView(R.layout.detail_action_item)
            commentImg = this.actionView.findViewById<ImageView>(R.id.action_item_image)
            commentImg?.setImageDrawable(whiteMore)
            commentImg?.setOnClickListener {
                // On one's own profile this opens the edit screen. Otherwise a bottom sheet with
                // one entry appears, and index 0 opens the report dialog.
                if (uid == UserInfoManager.getUserId())
                    PRouter.openUrl(this@UserDetailActivity, "/user/UserInfoEdit")
                else {
                    val commonBottomDialogFragment = CommonBottomDialogFragment.newInstance(
                            arrayListOf("举报"))
                    commonBottomDialogFragment.addListener(
                            object : BaseQuickAdapter.OnItemClickListener {
                                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                                    if (position == 0) {
                                        ReportDialog
                                                .Build()
                                                .isNeedCancelBtn(true)
                                                .setPositiveText("确定").setListener(
                                                        object :
                                                                BaseDialogFragment
                                                                .BaseDialogListener() {
                                                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                                                super.onDialogPositiveClick(dialog, any)
                                                                // The report sends the reported uid under imUser and
                                                                // the dialog's returned value as text. The callback
                                                                // does nothing with the result.
                                                                val map = linkedMapOf<String, Any>()
                                                                map.put("imUser", uid)
                                                                map.put("text", any.toString())
                                                                userVm.tipoff(map,
                                                                        LifeCircleCallBack(lifecycle) {
                                                                        }
                                                                )
                                                            }
                                                        }
                                                )
                                                .build().show(supportFragmentManager)
                                        // The bottom sheet closes once the report dialog is shown.
                                        commonBottomDialogFragment.dismiss()
                                    }
                                }
                            }
                    )
                    commonBottomDialogFragment.show(supportFragmentManager)

                }
            }

            // run returns the item; the value is unused.
            this
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun bindData(userDetailBean: UserDetailBean) {
        // This runs for every result, unlike the rest, which is bound only once.
        tab_layout.setGender(userDetailBean.gender)
        if (mUserDetailBean == null) {
            mUserDetailBean = userDetailBean
            headimage.loadCircleUrl(userDetailBean.avatar)
            headimage_rl.visibility = View.VISIBLE
            ImageLoader.with(this)
                    .url(userDetailBean.cover)
                    .into(findViewById<ImageView>(R.id.cover))
            tv_name.text = userDetailBean.nickname
            tv_intro.text = userDetailBean.intro
            // The distance suffix is added only when distance is non-zero. When it is 0 the text
            // is just city plus area.
            if (userDetailBean.distance.toDouble() != 0.0)
                tv_city.text = "${userDetailBean.city}${userDetailBean.area}   距你${DistanceUtil.format(
                        userDetailBean.distance)}"
            else
                tv_city.text = "${userDetailBean.city}${userDetailBean.area}"


            iv_gender.setImageResource(R.drawable.selector_bg_gender_new)
            // Gender "1" puts the gender icon and the age badge selectors into their selected
            // state.
            iv_gender.isSelected = "1" == userDetailBean.gender
            age.setBackgroundResource(R.drawable.selector_bg_gender_bg)
            age.isSelected = "1" == userDetailBean.gender
            tv_age.text = "${userDetailBean.age}"

            // Heartbeat 1 marks the heart selected, which then blocks another request from the
            // click listener.
            heart_view.isSelected = userDetailBean.heartbeat == 1

            // The VIP level is shown only for gender "1" when vip is not "0". For other genders
            // only the authc badge can appear, and only when authc is 1.
            if (userDetailBean.gender == "1") {
                if (userDetailBean.vip != "0") {
                    iv_vip.visibility = View.VISIBLE
                    iv_vip.setImageLevel(userDetailBean.vip?.toInt()!!)
                }
            } else {

                if (userDetailBean.authc == 1) {
                    authc.visibility = View.VISIBLE
                }
            }
            // The pager uses the uid from the response, not the injected one.
            initViewPager(userDetailBean.uid.toString())
        }
    }

    private fun initViewPager(uid: String) {
        listFragments = listOf(
                UserDetailFragment.newInstance(uid),
                MomentFragment.newInstance(uid, false)
        )//动态
        view_pager.adapter = CommonPagerAdapter(listFragments!!, supportFragmentManager)
        // The limit equals the page count (2), so both fragments stay alive and index 1 can be
        // refreshed directly.
        view_pager.offscreenPageLimit = listFragments!!.size
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Whenever the scroll state changes, this reads ViewPager's private left and right
                // EdgeEffect fields by reflection. Failures are printed and leave the edges null.
                try {
                    //通过反射获得两侧的 EdgeEffect
                    val mLeftEdge = view_pager.javaClass.getDeclaredField("mLeftEdge")
                    val mRightEdge = view_pager.javaClass.getDeclaredField("mRightEdge")
                    if (mLeftEdge != null && mRightEdge != null) {
                        mLeftEdge.isAccessible = true
                        mRightEdge.isAccessible = true
                        leftEdge = mLeftEdge.get(view_pager) as EdgeEffect
                        rightEdge = mRightEdge.get(view_pager) as EdgeEffect
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Nothing happens until the edges have been read once. After that, every scroll stops
            // both edge effects and sizes them to zero, so no overscroll glow is drawn.
            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
                //每次一滑动的时候都设置0，去除阴影
                if (leftEdge != null && rightEdge != null) {
                    leftEdge?.finish()
                    rightEdge?.finish()
                    leftEdge?.setSize(0, 0)
                    rightEdge?.setSize(0, 0)
                }
            }

            override fun onPageSelected(position: Int) {}
        })
        // The tab strip is bound after the adapter is set.
        tab_layout.setViewPager(view_pager)
    }

    private var leftEdge: EdgeEffect? = null
    private var rightEdge: EdgeEffect? = null

    override fun onPause() {
        // Restores both back icons to full opacity, undoing the fade the offset listener left on
        // them.
        whiteBack?.alpha = 255
        blcakBack?.alpha = 255
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either result code refreshes the moments page. The cast is nullable, so nothing happens
        // before the pager is built.
        if (resultCode == 10002 || resultCode == 20002) {
            (listFragments?.get(1) as MomentFragment?)?.refresh()

        }
    }
}
