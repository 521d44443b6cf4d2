/*
 * Runs the launch screen: it loops a bundled video behind the layout and holds everything behind a
 * stored user-agreement flag. Once the user has agreed, it requests runtime permissions and starts
 * location setup. Login goes through one-key login, WeChat authorization, or a fallback to
 * verification-code login. Results come back through the view model's LiveData or callbacks, which
 * route to home, gender completion or account binding. The checkbox's selected state is the
 * in-memory copy of the agreement flag, and every login button checks it first.
 */
package com.kd.lan.activity

import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.config.WebUrlConfig
import com.kd.base.cons.SPConstant
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.login.AutoLoginModel
import com.kd.base.util.NotificationsUtils
import com.kd.lan.R
import com.kd.lan.SplashVm
import com.kd.lan.util.ConfigUtils
import com.kd.module_login.dialog.AgreementDialog
import com.tortenex.lib_share.MobManager
import com.quararen.cache.MMKVUtils
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import kotlinx.android.synthetic.main.activity_splash.*
import org.json.JSONObject

/**
 * Splash页
 */
class SplashActivity : BaseActivity(), View.OnClickListener {

    /**
     * Lazily obtained view model shared by the LiveData observers, the permission callback and the
     * click handlers.
     */
    val splashVm by lazyVm<SplashVm>()

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun observeLiveData() {
        splashVm.autoLoginLiveData.observe(this, Observer {
            // isInitial true routes to home, false to gender completion; finish() drops the splash
            // so back does not return to it.
            PRouter.openUrl(this, if (it.isInitial) "/home/home" else "/login/CompleteGender")
            finish()
        })

        //登录跳转播放视频过渡
        splashVm.jumpLoginLiveData.observe(this, Observer {
            // Swaps the background and reveals the login controls.
            rootView.background = resources.getDrawable(R.drawable.splash_solebg)
            logo.visibility = View.VISIBLE
            logo_tv.visibility = View.VISIBLE
            btPhone.visibility = View.VISIBLE
            // The WeChat button is shown only when isWeixinAvilible reports the app as available,
            // otherwise it takes no space.
            if (splashVm.isWeixinAvilible(this)) {
                btWechat.visibility = View.VISIBLE
            } else {
                btWechat.visibility = View.GONE }
        })

        // Unbound accounts go to binding with the unionid, and bound but non-initial accounts go
        // to gender completion. Only the home case finishes the splash, so backing out of the
        // other two lands here again.
        splashVm.authorizationLoginLiveData.observe(this, Observer {
            if (!it.isBound) {
                PRouter.openUrl(this, ARouter.getInstance().build("/login/binding").withString("unionid", it.unionid))
            } else if (!it.isInitial) {
                PRouter.openUrl(this, "/login/CompleteGender")
            } else {
                PRouter.openUrl(this, "/home/home")
                finish()
            }
        })

    }

    override fun initViewData() {
        this.setImmersionBar(false, false, true, true)
        MobManager.getInstance().init()
        // The checkbox mirrors the persisted agreement flag; the rest of the activity reads
        // userAgreement_cb.isSelected instead of re-reading storage.
        userAgreement_cb.isSelected = MMKVUtils.get(SPConstant.User.spName).readBoolean(SPConstant.User.KEY_USER_AGREEMENT)
        userAgreement_group.visibility = View.VISIBLE
        // Called before the agreement check, so it runs on every launch whether or not the user
        // has agreed.
        splashVm.firstActive()
        // Without prior agreement the dialog opens with isFirst=true, and the permission request
        // waits until the dialog is answered either way.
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
        // Consumes long clicks by returning true.
        rootView.setOnLongClickListener{true}
        // Builds a raw-resource URI from the numeric resource id, reused for the initial start and
        // every loop.
        val uri = Uri.parse("android.resource://${packageName}/raw/${R.raw.logo_login}")
        // The view's background stays until the first video frame renders, then becomes
        // transparent. The info listener returns true for every event.
        videoView.setOnPreparedListener { mp->
            mp.setOnInfoListener { _, what, _ -> //开始播放
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
                true }
        }
        // Reloading the URI and seeking to 0 on completion makes the video loop endlessly.
        videoView.setOnCompletionListener {
            videoView.setVideoURI(uri)
            videoView.seekTo(0)
            videoView.start() //重新开始播放
        }
        videoView.setVideoURI(uri)
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        // Paired with resume() in onResume so playback follows the activity's visibility.
        videoView.suspend() //停止播放
    }

    override fun onResume() {
        super.onResume()
        videoView.resume() //重新播放
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.suspend()
        // Suspends, then stops playback to release the player when the activity is destroyed.
        videoView.stopPlayback() }

    private fun checkPermission() {
            showPermissionDialog()
    }

    /**
     * 权限
     */
    private fun showPermissionDialog() {
        // onGranted and onDenied both call initLocation, so location setup proceeds whatever the
        // user answers. The notification check below runs right after the request is issued, not
        // from the callback.
        var permissionList = listOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.READ_PHONE_STATE"
        )
        val permissionHelper = PermissionHelper(this)
        permissionHelper.request(permissionList.listIterator(), object :
            PermissionCallback() {
            override fun onGranted() {
                splashVm.initLocation()
            }

            override fun onDenied(permission: String?, tips: String?) {
                splashVm.initLocation()
            }
        })
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            NotificationsUtils.requestNotify(this)
        }
    }

    /**
     * 隐私协议
     */
    private fun showAgreementDialog(isFirst: Boolean) {
        // Both buttons call checkPermission only when isFirst is true. Only the positive button
        // saves the flag, so after a decline the checkbox stays unselected and the login buttons
        // reopen this dialog.
        val tipBuild = AgreementDialog.TipBuild()
        tipBuild.setListener(object : BaseDialogFragment.BaseDialogListener() {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                userAgreement_cb.isSelected = true
                MMKVUtils.get(SPConstant.User.spName).saveData(SPConstant.User.KEY_USER_AGREEMENT,true)
                if (isFirst) {
                    checkPermission()
                }
            }

            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                if (isFirst) {
                    checkPermission()
                }
            }
        })
        tipBuild.build().show(supportFragmentManager)
    }

    private fun openLoginActivity() {
        // The first listener handles the auth page launch, and any code other than 1000 falls back
        // to code login with one-key hidden. The trailing lambda handles the login result: 1000
        // reads the token from the JSON result, 1011 does nothing, and other codes show an error
        // toast.
        OneKeyLoginManager.getInstance().openLoginAuth(false,
                OpenLoginAuthListener { code, _ ->
                    // 授权页未能拉起时改用验证码登录
                    if (code != 1000) {
                        PRouter.openUrl(this, ARouter.getInstance().build("/login/authcodeLogin")
                                .withBoolean("isShowOnekey", false))
                    }
                }
        ) { code, result ->
            when (code) {
                1000 -> {
                    val obj = JSONObject(result)
                    val token = obj.opt("token").toString()
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                    // The callback is bound to this activity's lifecycle. On success it routes
                    // like autoLoginLiveData, closes the one-key auth page and finishes the
                    // splash.
                    splashVm.onekeyLogin("w7qRZs1Y", token, LifeCircleCallBack<AutoLoginModel>(lifecycle) {
                        PRouter.openUrl(this@SplashActivity, if (it.isInitial) "/home/home" else "/login/CompleteGender")
                        OneKeyLoginManager.getInstance().finishAuthActivity()
                        finish()
                    })
                }
                1011 -> {
                }
                else -> toastCenter(AppCache.getContext(),getString(R.string.onekeylogin_error))
            }
        }

}

    /**
     * Dispatches all clicks registered in initViewData by view id; rootView has no branch, so its
     * clicks do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.userAgreement -> {
                //用户协议
                val userTransportModel = WebTransportModel()
                userTransportModel.url = WebUrlConfig.USER_PROTOCOL
                userTransportModel.uid = UserInfoManager.userId
                PRouter.openUrl(this, ARouter.getInstance().build("/web/web")
                        .withSerializable("/web/web_url_model", userTransportModel))
            }
            // These views never toggle the checkbox directly; they only open the dialog while it
            // is unselected, so agreement cannot be withdrawn from this screen.
            R.id.userAgreement_hint1, R.id.userAgreement_hint2, R.id.userAgreement_cb -> {
                if (!userAgreement_cb.isSelected) {
                    showAgreementDialog(false)
                }
            }
            R.id.btPhone -> {
                if (userAgreement_cb.isSelected) {
                    // The auth page theme is set on every tap, just before the page is opened.
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this))
                    openLoginActivity()
                } else {
                    showAgreementDialog(false)
                }
            }
            R.id.btWechat->{
                if (userAgreement_cb.isSelected) {
                    // Login proceeds only when both token and unionid are non-empty. Otherwise a
                    // toast is posted through runOnUiThread, with a distinct message for code 8.
                    MobManager.getInstance().authorization { token, unionid, code ->
                        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(unionid)) {
                            splashVm.authorizationLogin(token!!, unionid!!)
                        } else {
                            runOnUiThread { if (code == 8) {
                                    toastCenter(AppCache.getContext(), getString(R.string.register_authorization_wechaterror))
                                } else {
                                    toastCenter(AppCache.getContext(), getString(R.string.register_authorization_error))
                                }
                            }
                        }
                    }
                }else{
                    showAgreementDialog(false)
                }

            }

            // Same as the user-agreement branch but opens the privacy policy URL.
            R.id.privacyAgreement -> {
                //隐私协议
                val userTransportModel = WebTransportModel()
                userTransportModel.url = WebUrlConfig.USER_PRIVACY
                userTransportModel.uid = UserInfoManager.userId
                PRouter.openUrl(this, ARouter.getInstance().build("/web/web")
                        .withSerializable("/web/web_url_model", userTransportModel))
            }
        }
    }

}
