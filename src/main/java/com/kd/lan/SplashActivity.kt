/*
 * Drives the launch screen: it restores whether the user accepted the user agreement, gates the
 * permission prompt and both login buttons on that acceptance, and routes to the next screen once
 * a login succeeds. initViewData starts the sequence (agreement dialog or permission check, then
 * splashVm.initLocation), while observeLiveData reacts to results the view model publishes. Phone
 * login goes through the one-key login manager and then splashVm.onekeyLogin; WeChat login goes
 * through MobManager authorization and then splashVm.authorizationLogin. The selected state of
 * userAgreement_cb serves as the in-memory acceptance flag that both login buttons check before
 * going on.
 */
package com.kd.lan

import android.Manifest
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.config.WebUrlConfig
import com.kd.base.cons.SPConstant
import com.kd.base.dialog.PermissionDialog
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.util.NotificationsUtils
import com.kd.lan.util.ConfigUtils
import com.kd.module_login.dialog.AgreementDialog
import com.tortenex.lib_share.MobManager
import com.quararen.cache.MMKVUtils
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import kotlinx.android.synthetic.main.activity_splash.*
import org.json.JSONObject

class SplashActivity : BaseActivity(), View.OnClickListener {


    /**
     * Built through ActivityVmFac with the application, the launch intent's extras and this
     * activity, so the view model can read the extras the splash was started with.
     */
    val splashVm: SplashVm by viewModels { ActivityVmFac(application, intent.extras, this) }

    override fun observeLiveData() {
        // Auto-login result: a user whose isInitial is false is sent to gender completion, any
        // other to home, and the splash finishes in both cases.
        splashVm.autoLoginLiveData.observe(this, {
            if (!it.isInitial) {
                PRouter.openUrl(this, "/login/CompleteGender")
            } else {
                PRouter.openUrl(this, "/home/home")
            }
            finish()

        })
        // Emitted when no automatic login takes place: it swaps the background and reveals the
        // logo and phone button, and shows the WeChat button only when splashVm.isWeixinAvilible
        // returns true for this context.
        splashVm.jumpLoginLiveData.observe(this, {
            rootView.background = resources.getDrawable(R.drawable.splash_solebg)
            logo.visibility = View.VISIBLE
            logo_tv.visibility = View.VISIBLE
            btPhone.visibility = View.VISIBLE
            if (splashVm.isWeixinAvilible(this)) {
                btWechat.visibility = View.VISIBLE
            } else {
                btWechat.visibility = View.GONE
            }
        })
        // WeChat login result: an unbound account opens the binding route carrying its unionid; a
        // bound one goes to gender completion or home by isInitial, and only the home branch
        // finishes the splash.
        splashVm.authorizationLoginLiveData.observe(this, {
            if (!it.isBound) {
                val postcard = ARouter.getInstance().build("/login/binding").withString("unionid", it.unionid)
                PRouter.openUrl(this, postcard)
            } else {
                if (!it.isInitial) {
                    PRouter.openUrl(this, "/login/CompleteGender")
                } else {
                    PRouter.openUrl(this, "/home/home")
                    finish()
                }
            }
        })
    }

    override fun initViewData() {
        setImmersionBar(false, false, true, true)
        MobManager.getInstance().init()
        // The persisted agreement flag is copied into the checkbox's selected state, which the
        // rest of the activity then reads instead of storage.
        userAgreement_cb.isSelected = MMKVUtils.get(SPConstant.User.spName).readBoolean(SPConstant.User.KEY_USER_AGREEMENT)
        userAgreement_group.visibility = View.VISIBLE
        // Not yet accepted: the dialog opens with isFirst true, so either answer still continues
        // into checkPermission; already accepted users go there directly.
        if (!userAgreement_cb.isSelected) {
            showAgreementDialog(true)
        } else {
            checkPermission()
        }
        userAgreement.setOnClickListener(this)
        userAgreement_hint1.setOnClickListener(this)
        userAgreement_hint2.setOnClickListener(this)
        privacyAgreement.setOnClickListener(this)
        userAgreement_cb.setOnClickListener(this)
        btWechat.setOnClickListener(this)
        btPhone.setOnClickListener(this)
        rootView.setOnClickListener(this)
        // Returning true marks every long press on the root view as handled.
        rootView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return true
            }

        })
    }

    private fun checkPermission() {
        //首次打开时弹出权限说明，否则直接初始化定位
        if (SpUtil.get(SPConstant.App.spName).readBoolean(SPConstant.App.KEY_FIREST_OPEN, true)) {
            SpUtil.get(SPConstant.App.spName).saveData(SPConstant.App.KEY_FIREST_OPEN, false)
            showPermissionDialog()
        } else {
            splashVm.initLocation()
        }
    }

    /**
     * Grant, denial and dismissal all end in splashVm.initLocation, so location setup runs
     * whatever the user chooses.
     */
    private fun showPermissionDialog() {
        PermissionDialog.Build()
            .setListener(object : PermissionDialog.OnPermissionDialogListener {
                override fun onOpen(strs: ArrayList<String>) {
                    // Storage, location, microphone and camera permissions are requested in one
                    // pass through an iterator; the notification check below runs as soon as the
                    // request is issued, not after its callbacks.
                    PermissionHelper(this@SplashActivity).request(
                        listOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        ).listIterator(),
                        object : PermissionCallback() {
                            override fun onGranted() {
                                // 权限被授予
                                splashVm.initLocation()
                            }

                            override fun onDenied(permission: String, tips: String) {
                                splashVm.initLocation()
                            }
                        }
                    )
                    //判断通知权限是否开启
                    if (!NotificationsUtils.isNotificationEnabled(this@SplashActivity)) {
                        //没有开启，请求通知权限
                        NotificationsUtils.requestNotify(this@SplashActivity)
                    }
                }

                override fun onDismiss() {
                    splashVm.initLocation()
                }
            })
            .build()
            .show(supportFragmentManager)
    }


    /**
     * 用户协议
     */
    private fun showAgreementDialog(isFirst: Boolean) {
        AgreementDialog.TipBuild()
            .setListener(object : BaseDialogFragment.BaseDialogListener() {
                override fun onDialogPositiveClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    // Both the checkbox and the stored flag are set, so the current screen unlocks
                    // the login buttons and the next launch skips this dialog.
                    userAgreement_cb.isSelected = true
                    MMKVUtils.get(SPConstant.User.spName).saveData(SPConstant.User.KEY_USER_AGREEMENT, true)
                    if (isFirst) {
                        checkPermission()
                    }
                }

                override fun onDialogNegativeClick(
                    dialog: DialogFragment,
                    any: Any
                ) {
                    // Declining stores nothing, so the launch flow still reaches permissions but
                    // each login button tap reopens this dialog.
                    if (isFirst) {
                        checkPermission()
                    }
                }
            })
            .build()
            .show(supportFragmentManager)
    }

    private fun openLoginActivity() {
        OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String?) {
                // Any open status other than 1000 falls back to the verification-code login route
                // with isShowOnekey set to false.
                if (1000 != code) {
                    val postcard = ARouter.getInstance().build("/login/authcodeLogin").withBoolean("isShowOnekey", false)
                    PRouter.openUrl(this@SplashActivity, postcard)
                }
            }

        }, object : OneKeyLoginListener {
            override fun getOneKeyLoginStatus(code: Int, message: String?) {

                // Status 1011 returns at once, with no toast and no login attempt.
                if (1011 == code) {
                    return
                }
                if (1000 == code) {
                    // The message is parsed as JSON and its token field read, and the loading
                    // indicator is hidden before the server login starts.
                    val jsonObject = JSONObject(message)
                    val token: String = jsonObject.opt("token").toString()
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                    // LifeCircleCallBack ties the result to this activity's lifecycle; on success
                    // it routes by isInitial, closes the one-key auth page and then finishes the
                    // splash.
                    splashVm.onekeyLogin("YOUR_SHANYAN_APP_ID", token, LifeCircleCallBack(lifecycle, {
                        //跳转逻辑
                        if (!it.isInitial) {
                            PRouter.openUrl(this@SplashActivity, "/login/CompleteGender")
                        } else {
                            PRouter.openUrl(this@SplashActivity, "/home/home")
                        }
                        //闪验页面关闭
                        OneKeyLoginManager.getInstance().finishAuthActivity()
                        finish()
                    }))
                } else {
                    // Every status other than 1000 and 1011 shows a centered error toast using the
                    // application context.
                    toastCenter(AppCache.getContext(), getString(R.string.onekeylogin_error))
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    override fun onClick(v: View?) {
        // The userAgreement id is taken from the com.kd.user R class, the other ids from this
        // module's R.
        when (v?.id) {
            com.kd.user.R.id.userAgreement -> {
                // Both agreement links open the web route with a WebTransportModel holding the
                // page URL and the current user id.
                PRouter.openUrl(
                    this,
                    ARouter.getInstance().build("/web/web")
                        .withSerializable(
                            "/web/web_url_model", WebTransportModel().apply {
                                url = WebUrlConfig.USER_PROTOCOL
                                uid = UserInfoManager.getUserId()
                            }
                        )
                )
            }
            R.id.privacyAgreement -> {
                PRouter.openUrl(
                    this,
                    ARouter.getInstance().build("/web/web")
                        .withSerializable(
                            "/web/web_url_model", WebTransportModel().apply {
                                url = WebUrlConfig.USER_PRIVACY
                                uid = UserInfoManager.getUserId()
                            }
                        )
                )
            }
            // These views never toggle acceptance off: they only open the dialog while not yet
            // accepted, and do nothing afterwards.
            R.id.userAgreement_cb, R.id.userAgreement_hint1, R.id.userAgreement_hint2 -> {
                //如果未选中，显示提示框
                if (!userAgreement_cb.isSelected) {
                    showAgreementDialog(false)
                }
            }
            R.id.btPhone -> {
                //已同意协议时，打开一键登录
                if (userAgreement_cb.isSelected) {
                    // The theme config from ConfigUtils is set before openLoginActivity so the
                    // auth page opens with it.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this))
                    openLoginActivity()
                } else {
                    showAgreementDialog(false)
                }
            }
            R.id.btWechat -> {
                if (userAgreement_cb.isSelected) {
                    // Failure toasts are posted through runOnUiThread so they run on the main
                    // thread whichever thread delivers the callback; errorCode 8 selects its own
                    // message.
                    MobManager.getInstance().authorization { token, unionId, errorCode ->
                        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(unionId)) {
                            runOnUiThread {
                                if (errorCode == 8) {
                                    toastCenter(AppCache.getContext(), getString(R.string.register_authorization_wechaterror))
                                } else {
                                    toastCenter(AppCache.getContext(), getString(R.string.register_authorization_error))
                                }
                            }
                        } else {
                            // Both values were checked non-empty just above, so the non-null
                            // assertions hold; the outcome comes back through
                            // authorizationLoginLiveData.
                            splashVm.authorizationLogin(token!!, unionId!!)
                        }
                    }
                } else {
                    showAgreementDialog(false)
                }
            }
        }
    }
}
