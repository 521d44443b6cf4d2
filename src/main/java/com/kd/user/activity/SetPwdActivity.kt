/*
 * Lets a user set a password from a phone number, an SMS code and a password typed twice. One
 * shared text watcher re-reads all four fields on every edit and marks the confirm button selected
 * only when every rule passes. A confirm click then either calls setPwd on the view model or falls
 * back to checkConfirm, which toasts a hint. Sending a code starts a 60-second countdown that
 * blocks resending, and the screen finishes when setPwdLiveData emits.
 */
package com.kd.user.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.util.TimeCountUtil
import com.kd.user.R
import com.kd.user.vm.SetPwdVm
import com.quararen.ut.AppCache
import kotlinx.android.synthetic.main.user_set_pwd.*

class SetPwdActivity : BaseActivity(),View.OnClickListener {

    override fun getToolBarTitle(): String {
        return getString(R.string.mine_set_pwd)
    }

    // These four values are filled only by checkEditText, so they stay uninitialized until a
    // watched field first changes.
    private lateinit var userName: String
    private lateinit var authcode: String
    private lateinit var password:String
    private lateinit var password_again:String

    // Becomes true only inside the sendCode callback, and confirm can never be selected while it
    // is false.
    private var isSendCode: Boolean = false

    private lateinit var timeCountUtil: TimeCountUtil

    val setPwdVm : SetPwdVm by lazyVm()

    private val mTextWatcher = object :TextWatcher{
        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * 手机编辑框控制
     */
    private fun checkEditText(){
        userName = name.text.toString()
        authcode = code.text.toString()
        password = newpwd.text.toString()
        password_again = newpwd_again.text.toString()
        // The phone must be exactly 11 characters, the password 8 to 12, and the code exactly 6,
        // so a 7-character password like "abcdefg" keeps confirm unselected.
        confirm.isSelected = userName.length == 11 && password.length > 7 && password.length <= 12 &&authcode.length == 6 && password == password_again &&isSendCode
        // Sending needs an 11-character phone and no running countdown.
        sendCode.isEnabled = userName.length == 11 && !timeCountUtil.isCountDownTimering
    }

    // Toasts at most one hint, checking phone, code, length and match in that order and returning
    // at the first failure; a field never read by checkEditText skips its check.
    private fun checkConfirm(){
        if (this::userName.isInitialized) {
            if (userName.length != 11) {
                toastCenter(AppCache.getContext(), getString(com.kd.module_login.R.string.phone_hint))
                return
            }
        }
        if (this::authcode.isInitialized) {
            if (authcode.length != 6 || !isSendCode) {
                toastCenter(AppCache.getContext(), getString(com.kd.module_login.R.string.sendCode_hint))
                return
            }
        }
        if (this::password.isInitialized) {
            if (!(password.length > 7 && password.length <= 12)) {
                toastCenter(AppCache.getContext(), getString(com.kd.module_login.R.string.pwd_hint))
                return
            }
        }

        if (this::password.isInitialized && this::password_again.isInitialized) {
            if (password != password_again)
                toastCenter(AppCache.getContext(), getString(com.kd.module_login.R.string.pwdagain_hint))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_set_pwd
    }

    override fun initViewData() {
        setImmersionBar(true, true, false, false)

        name.addTextChangedListener(mTextWatcher)
        code.addTextChangedListener(mTextWatcher)
        newpwd.addTextChangedListener(mTextWatcher)
        newpwd_again.addTextChangedListener(mTextWatcher)

        confirm.isSelected = false

        sendCode.setOnClickListener(this)
        confirm.setOnClickListener(this)
        content.setOnClickListener(this)

        // The countdown is 60 * 1000 = 60000 ms, and it is registered as a lifecycle observer.
        timeCountUtil = TimeCountUtil(60 * 1000)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                sendCode.text = getString(R.string.send)
                checkEditText()
                // Resetting back to 60000 ms makes the next start count a full minute again.
                sendCode.isEnabled = userName.length == 11
                timeCountUtil.resetMillis(60 * 1000)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division shows whole seconds, so 45900 ms left displays "45s".
                sendCode.text = "${millisUntilFinished / 1000}s"
            }
        })

        // Calling setText fires the watcher, which initializes the fields from the prefilled phone
        // number.
        UserInfoManager.getBasicUserInfo()?.run {
            if (!TextUtils.isEmpty(this.userName))
                name.setText(this.userName)
        }
    }

    override fun observeLiveData() {
        setPwdVm.setPwdLiveData.observe(this, Observer {
            finish()
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.confirm -> {
                hideSoftInputView()
                // The selected state stands in for validity, so the button stays clickable and can
                // still show hints.
                if (confirm.isSelected)
                    setPwdVm.setPwd(password,userName,authcode)
                else {
                    checkConfirm()
                }
            }
            R.id.sendCode -> {
                hideSoftInputView()
                if(TextUtils.isEmpty(userName)||userName.length != 11){
                    toastCenter(applicationContext,getString(R.string.changepwd_phone_hint))
                    return
                }
                setPwdVm.sendCode(userName, LifeCircleCallBack(lifecycle,{
                    timeCountUtil.start()
                    sendCode.isEnabled = false
                    isSendCode = true

                    // Re-checks one second later because no edit may follow, and confirm can only
                    // turn selected now that isSendCode is true.
                    sendCode.postDelayed(Runnable { checkEditText() },1000)
                }))
            }
            R.id.content -> {
                hideSoftInputView()
            }
        }
    }

}
