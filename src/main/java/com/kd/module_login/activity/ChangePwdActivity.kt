/*
 * Drives a change-password screen. Four text fields share one watcher that copies their text into
 * the lateinit fields and toggles the confirm and send-code buttons. Tapping send code asks the
 * view model for a verification code. Inside the callback passed with that request, a 60-second
 * countdown starts and the code is marked as sent. Confirm submits only when its selected state
 * shows every check passed; otherwise a toast names a failing field. The screen closes when the
 * view model's update LiveData emits.
 */
package com.kd.module_login.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.util.TimeCountUtil
import com.kd.module_login.R
import com.kd.module_login.viewmodel.ChangePwdVm
import com.quararen.ut.AppCache

class ChangePwdActivity : BaseActivity(), View.OnClickListener {
    val changePwdVm: ChangePwdVm by lazyVm()

    /**
     * These stay unset until checkEditText first runs, which is why checkConfirm and the send-code
     * branch test isInitialized before reading them.
     */
    private lateinit var userName: String

    private lateinit var authcode: String

    private lateinit var password: String

    private lateinit var password_again: String

    /**
     * Set to true only in the send-code callback and never cleared, so once a code was requested
     * the confirm button can become selected even after the countdown ends.
     */
    private var isSendCode: Boolean = false

    private lateinit var timeCountUtil:TimeCountUtil

    override fun getLayoutId()=R.layout.activity_changepassword

    override fun isToolBarEnable(): Boolean = true

    override fun getToolBarTitle(): String = getString(R.string.changepwd_title)

    override fun initViewData() {
        setImmersionBar(true,true,false,false)
        findViewById<EditText>(R.id.name).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.code).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.newpwd).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.newpwd_again).addTextChangedListener(mTextWatcher)
        // Confirm uses isSelected rather than isEnabled, so it stays clickable and an unselected
        // tap falls through to checkConfirm.
        findViewById<Button>(R.id.confirm).isSelected = false
        findViewById<Button>(R.id.sendCode).setOnClickListener(this)
        findViewById<Button>(R.id.confirm).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.content).setOnClickListener(this)

        // 60 * 1000 = 60000 ms; this must be assigned before the name prefill below, because
        // setText fires the watcher and checkEditText reads timeCountUtil.
        timeCountUtil = TimeCountUtil(60 * 1000)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                findViewById<Button>(R.id.sendCode).text = getString(R.string.send)
                checkEditText()
                // Recomputes the button state from the phone length alone, overriding whatever
                // checkEditText set just above.
                findViewById<Button>(R.id.sendCode)?.isEnabled = userName.length == 11
                // Restores the full 60 s so the next send starts a fresh countdown.
                timeCountUtil?.resetMillis(60 * 1000)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 42500 ms left shows as "42s".
                findViewById<Button>(R.id.sendCode).text = "${millisUntilFinished / 1000}s"
            }

        })

        val basicUserInfo = UserInfoManager.getBasicUserInfo()
        if (basicUserInfo!=null && !TextUtils.isEmpty(basicUserInfo.getUserName())){
            findViewById<EditText>(R.id.name).setText(basicUserInfo.getUserName())
        }
    }

    override fun observeLiveData() {
        // Any emission closes the screen; the emitted value is ignored.
        changePwdVm.updatPwdLiveData.observe(this, Observer {
            finish()
        })
    }

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    fun checkEditText() {
        userName = findViewById<EditText>(R.id.name).text.toString()
        authcode = findViewById<EditText>(R.id.code).text.toString()
        password = findViewById<EditText>(R.id.newpwd).text.toString()
        password_again = findViewById<EditText>(R.id.newpwd_again).text.toString()
        // Example: an 11-character name, a 6-character code, "abcd1234" (8 chars) typed twice and
        // a sent code give true. A 7-character password fails, and 12 characters is the longest
        // allowed.
        findViewById<Button>(R.id.confirm).isSelected =
            (userName.length == 11
                    && password.length > 7 && password.length <= 12
                   && authcode.length == 6 && (password == password_again && isSendCode))
        // Send stays disabled while a countdown runs, even with a valid 11-character name.
        findViewById<Button>(R.id.sendCode)?.isEnabled = userName.length == 11 && !timeCountUtil.isCountDownTimering()
    }

    // Shows a hint for the first entered field that is not valid yet
    private fun checkConfirm() {
        // If the user never typed, none of the fields are initialized, every check is skipped and
        // no toast appears.
        if (this::userName.isInitialized) {
            if (userName.length != 11) {
                toastCenter(AppCache.getContext(), getString(R.string.phone_hint))
                return
            }
        }
        if (this::authcode.isInitialized) {
            if (authcode.length != 6 || !isSendCode) {
                toastCenter(AppCache.getContext(), getString(R.string.sendCode_hint))
                return
            }
        }
        if (this::password.isInitialized) {
            if (password.length <= 7 || password.length > 12) {
                toastCenter(AppCache.getContext(), getString(R.string.pwd_hint))
                return
            }
        }
        if (this::password.isInitialized && this::password_again.isInitialized){
            if (!password.equals(password_again)){
                toastCenter(AppCache.getContext(), getString(R.string.pwdagain_hint))
                return
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                hideSoftInputView()
                if (findViewById<Button>(R.id.confirm).isSelected) {
                    // The fields are set here, because the button only becomes selected after
                    // checkEditText has assigned all of them.
                    changePwdVm.updatPwd(password, userName, authcode)
                } else {
                    checkConfirm()
                }
            }
            R.id.sendCode ->{
                hideSoftInputView()
                // Uses the cached value from the last checkEditText run, not a fresh read of the
                // field.
                if (this::userName.isInitialized && !TextUtils.isEmpty(userName) && userName.length == 11) {
                    changePwdVm.sendAuthcode(userName, LifeCircleCallBack(lifecycle) {
                        timeCountUtil.start()
                        findViewById<Button>(R.id.sendCode).isEnabled = false
                        isSendCode = true
                        // One second later the fields are checked again, so confirm can become
                        // selected now that isSendCode is true.
                        findViewById<Button>(R.id.sendCode).postDelayed({
                            checkEditText()
                        },1000)
                    })
                } else {
                    toastCenter(applicationContext, getString(R.string.changepwd_phone_hint))
                }
            }
            // Tapping the background container only dismisses the keyboard.
            R.id.content->{
                hideSoftInputView()
            }
        }
    }

}
