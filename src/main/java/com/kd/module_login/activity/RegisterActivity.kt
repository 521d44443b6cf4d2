/*
 * Drives the sign-up screen. Every text field shares one watcher that calls checkEditText, which
 * selects the confirm button when all input rules pass and enables the send-code button for an
 * 11-character number while no countdown runs. Tapping send-code asks RegisterVm for a code; its
 * callback starts a 60-second countdown and marks the code as sent. Tapping confirm either calls
 * register or shows a toast for the first rule that fails. When registerLiveData emits, the screen
 * opens the gender-completion route and closes itself.
 */
package com.kd.module_login.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.util.TimeCountUtil
import com.kd.module_login.R
import com.kd.module_login.viewmodel.RegisterVm
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), View.OnClickListener {

    private lateinit var timeCountUtil: TimeCountUtil
    val registerVm: RegisterVm by ViewModelLazy(RegisterVm::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })
    // Set to true only inside the send-code callback and never reset, so a correctly typed code
    // still leaves confirm unselected until a code has been requested.
    private var isSendCode = false
    // Filled by checkEditText on each text change and read by onClick and checkConfirm.
    private lateinit var userName: String
    private lateinit var password: String
    private lateinit var password_again: String
    private lateinit var invitationcode: String
    private lateinit var authcode: String
    override fun getLayoutId(): Int = R.layout.activity_register

    override fun requestToolBarBackground(): Drawable? = ColorDrawable(resources.getColor(R.color.color_Transparency))

    override fun requestNavigationIcon(): Int = com.kd.base.R.drawable.back_icon_white

    override fun initViewData() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setToolbar(toolbar)
        setImmersionBar(false, false, true, true)
        val basicUserInfo = UserInfoManager.getBasicUserInfo()
        if (basicUserInfo != null && !TextUtils.isEmpty(basicUserInfo?.userName)) {
            name.setText(basicUserInfo.userName)
        }
        // The saved user name is set before the watchers are added, so it does not trigger
        // checkEditText; that runs for it once the timer below is set up.
        name.addTextChangedListener(mTextWatcher)
        code.addTextChangedListener(mTextWatcher)
        newpwd.addTextChangedListener(mTextWatcher)
        newpwd_again.addTextChangedListener(mTextWatcher)
        invitation_code.addTextChangedListener(mTextWatcher)
        confirm.isSelected = false
        sendCode.setOnClickListener(this)
        confirm.setOnClickListener(this)
        content.setOnClickListener(this)
        // Counts 60000 ms; onTick shows whole seconds, e.g. 59999 ms / 1000 gives "59s".
        timeCountUtil = TimeCountUtil(60000L)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onTick(millisUntilFinished: Long) {
                sendCode.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                sendCode.text = getString(R.string.send)
                checkEditText()
                // Applies only the length rule, so send-code is re-enabled for an 11-character
                // number and overrides the value checkEditText just set.
                sendCode.isEnabled = userName.length == 11
                // Reloads the full 60000 ms so the next start counts a whole minute again.
                timeCountUtil.resetMillis(60000L)
            }
        })
        // Runs only after timeCountUtil is assigned, because checkEditText reads its
        // isCountDownTimering flag.
        if (!TextUtils.isEmpty(name.text)) checkEditText()
    }

    override fun observeLiveData() {
        registerVm.registerLiveData.observe(this, Observer {
            // Any emitted value, whatever its content, leads to the next step, and finish removes
            // this screen from the back stack.
            PRouter.openUrl(this, "/login/CompleteGender")
            finish()
        })
    }

    private fun checkEditText() {
        userName = name.text.toString()
        authcode = code.text.toString()
        password = newpwd.text.toString()
        password_again = newpwd_again.text.toString()
        invitationcode = invitation_code.text.toString()
        // Uses isSelected rather than isEnabled, so confirm stays clickable while invalid and
        // onClick can route to checkConfirm. Example: an 11-character number, a 6-character code,
        // "abcdefgh" (8 characters) in both password fields, a non-empty invitation code and a
        // sent code give true; a 7-character password fails the length > 7 test.
        confirm.isSelected = userName.length == 11 && password.length > 7 && password.length <= 12 && authcode.length == 6 && password == password_again && isSendCode && invitationcode.length > 0
        sendCode.isEnabled = userName.length == 11 && timeCountUtil.isCountDownTimering.not()
    }

    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /*用来检查激活确定按钮变成选中并且点击未选中的状态提示相应的toast*/
    private fun checkConfirm() {
        // Checks the rules in the same order as checkEditText and returns after the first toast.
        // The isInitialized guards skip a rule when no text change has filled its field yet.
        if (::userName.isInitialized && userName.length != 11) {
            AppCache.getContext().toastCenter(getString(R.string.phone_hint))
            return
        }
        if (::authcode.isInitialized && (authcode.length != 6 || isSendCode.not())) {
            AppCache.getContext().toastCenter(getString(R.string.sendCode_hint))
            return
        }
        if (::password.isInitialized && (password.length <= 7 || password.length > 12)) {
            AppCache.getContext().toastCenter(getString(R.string.pwd_hint))
            return
        }
        if (::password.isInitialized && ::password_again.isInitialized && password != password_again) {
            AppCache.getContext().toastCenter(getString(R.string.pwdagain_hint))
            return
        }
        if (::invitationcode.isInitialized && invitationcode.length == 0) {
            AppCache.getContext().toastCenter(getString(R.string.invitationcode_hint))
            return
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                hideSoftInputView()
                // An unselected confirm never calls register; it only explains the first failing
                // rule.
                if (confirm.isSelected) {
                    registerVm.register(password, userName, authcode, invitationcode)
                } else {
                    checkConfirm()
                }
            }
            R.id.sendCode -> {
                hideSoftInputView()
                if (!TextUtils.isEmpty(userName) && userName.length == 11) {
                    // The success lambda starts the countdown, disables send-code and marks the
                    // code as sent. checkEditText runs again 1000 ms later so confirm can become
                    // selected now that isSendCode is true.
                    registerVm.sendAuthcode(userName, LifeCircleCallBack(lifecycle, {
                        timeCountUtil.start()
                        sendCode.isEnabled = false
                        isSendCode = true
                        sendCode.postDelayed({ checkEditText() }, 1000)
                    }))
                } else {
                    applicationContext.toastCenter(getString(R.string.changepwd_phone_hint))
                }
            }
            // Tapping the background only dismisses the keyboard.
            R.id.content -> {
                hideSoftInputView()
            }
        }
    }
}
