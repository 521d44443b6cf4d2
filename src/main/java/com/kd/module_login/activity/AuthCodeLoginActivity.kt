/*
 * Drives a login screen where the user types an 11-character phone number and a 6-character SMS
 * code. Every edit in either field runs checkEditText, which copies both fields into userName and
 * authcode and recomputes whether the login and send-code buttons are usable. A tap on send asks
 * the view model for a code, and only its callback starts a 60-second countdown and sets
 * isSendCode. The login result arrives through LiveData and opens either the gender page or the
 * home page. userName and authcode stay uninitialised until the first edit, so every path that
 * reads them first checks isInitialized or the selected state of the login button.
 */
package com.kd.module_login.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.login.AuthCodeLoginModel
import com.kd.base.util.TimeCountUtil
import com.kd.module_login.R
import com.kd.module_login.viewmodel.AuthCodeLoginVm
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import kotlinx.android.synthetic.main.activity_authcodelogin.*

class AuthCodeLoginActivity : BaseActivity(), View.OnClickListener {

    // Built from the Activity's own store, with a factory that receives the application, the
    // intent extras and this screen.
    val authcodeloginVm: AuthCodeLoginVm by ViewModelLazy(AuthCodeLoginVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) })

    // Set only in the send callback and never cleared, so after one successful send, the login
    // button depends on field lengths alone.
    private var isSendCode = false
    //获取用户输入的手机号
    private lateinit var userName: String
    //获取用户输入的验证码
    private lateinit var authcode: String
    // Filled from the intent extra of the same name when initViewData runs the injection, and read
    // only once to show or hide the one-key entry.
    @JvmField
    @Autowired
    var isShowOnekey = false

    private lateinit var timeCountUtil:TimeCountUtil


    override fun getLayoutId(): Int {
        return R.layout.activity_authcodelogin
    }

    override fun initViewData() {
        ARouter.getInstance().inject(this) // reads isShowOnekey

        // 使用沉浸式
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .fitsSystemWindows(false)
                .titleBarMarginTop(toolbar_rl)
                .init()


        // 手机号输入框监听
        name.addTextChangedListener(mTextWatcher)
        // 按钮不可用
        btLogin.isSelected = false
        // 登录按钮监听
        btLogin.setOnClickListener(this)
        onkey_login.setOnClickListener(this)
        sendCode.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        rootView.setOnClickListener(this)
        // 验证码输入框监听
        code.addTextChangedListener(mTextWatcher)

        if (isShowOnekey){
            onkey_login.visibility = View.VISIBLE
        }else{
            onkey_login.visibility = View.GONE
        }
        // 60 * 1000 = 60000 ms of countdown.
        timeCountUtil = TimeCountUtil(60 * 1000)
        lifecycle.addObserver(timeCountUtil)

        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener{
            override fun onFinish() {
                sendCode.text =  getString(R.string.send)
                checkEditText()
                // userName was assigned by checkEditText on the line above, so reading it here is
                // safe.
                sendCode.isEnabled = userName.length == 11
                // Resets the length so the next start again counts a full 60 seconds.
                timeCountUtil.resetMillis(60 * 1000)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division, so 45300 ms left shows as "45s".
                sendCode.text =  "${millisUntilFinished / 1000}"+"s"
            }

        })

        val info = UserInfoManager.getBasicUserInfo()
        // Setting the text fires the watcher, so userName is filled without any typing.
        if (info != null && !TextUtils.isEmpty(info.userName)) {
            name.setText(info.userName)
        }
    }

    override fun observeLiveData() {
        authcodeloginVm.authcodeLoginLiveData.observe(this,
            Observer<AuthCodeLoginModel> {
                // 新用户显示新用户引导页
                if (!it.isInitial) {
                    // This screen is not finished on this branch.
                    PRouter.openUrl(this, "/login/CompleteGender")
                } else {
                    PRouter.openUrl(this, "/home/home")
                    finish()
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btLogin -> {
                hideSoftInputView()
                // isSelected works as the enabled flag, and it only becomes true inside
                // checkEditText, after both fields have been read.
                if (btLogin.isSelected) {
                    authcodeloginVm.authCodelogin(userName, authcode)
                } else {
                    checkConfirm()
                }
            }

            R.id.sendCode -> {
                hideSoftInputView()
                // The watcher may not have fired yet, so userName can still be uninitialised here.
                if (this::userName.isInitialized && !TextUtils.isEmpty(userName) && userName.length == 11) {
                    authcodeloginVm.sendAuthcode(userName, LifeCircleCallBack(lifecycle,{
                        // 点击获取验证码,需要开启定时器
                        timeCountUtil.start()
                        // 设置不可用
                        sendCode.isEnabled = false
                        isSendCode = true
                        // Runs again after one second, once the timer is running and isSendCode is
                        // true, so both buttons reflect the new state.
                        findViewById<Button>(R.id.sendCode).postDelayed({ checkEditText();                            }, 1000)

                    }))
                }else{
                    toastCenter(applicationContext,getString(R.string.changepwd_phone_hint))
                }
            }

            R.id.onkey_login -> {
                finish()
            }

            R.id.rootView -> {
                hideSoftInputView()
            }

            R.id.iv_back ->{
                finish()
            }

            R.id.tv_cancel ->{
                PRouter.openUrl(this, "/login/login")
            }

        }
    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }

    }

    fun checkEditText() {
        // 获取用户输入的手机号和验证码
        userName = name.text.toString()
        authcode = code.text.toString()
        // 若用户输入的手机号和验证码都满足条件,设置按钮可用
        btLogin.isSelected = userName.length == 11 && isSendCode && authcode.length == 6
        // Example: 11 characters with the countdown running leaves send disabled, and it is
        // enabled again only when onFinish calls this method.
        sendCode.isEnabled = userName.length == 11&& !timeCountUtil.isCountDownTimering()
    }

    /**
     * 判断是否满足确认条件
     */
    private fun checkConfirm() {
        // If the field was never edited, no toast is shown and the code check below is skipped as
        // well.
        if (this::userName.isInitialized && userName.length != 11) {
            toastCenter(AppCache.getContext(),getString(R.string.phone_hint))
            return
        }

        if (this::authcode.isInitialized && (authcode.length != 6 || !isSendCode)) {
            toastCenter(AppCache.getContext(),getString(R.string.sendCode_hint))
        }
    }

}
