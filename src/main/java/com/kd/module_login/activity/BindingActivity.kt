/*
 * Lets a user bind a phone number to the account held in unionid: they type an 11-character
 * number, request a 6-character code, then confirm. A text watcher on both fields calls
 * checkEditText, which copies the fields into userName and authcode and decides whether confirm is
 * selected and sendCode enabled. onClick reads those copies, so checkEditText must have run before
 * a click uses them. A successful code request starts a 60-second countdown and sets isSendCode,
 * which confirm also needs. When bindingVm's bindingLiveData emits, isInitial picks the next
 * screen and this one closes.
 */
package com.kd.module_login.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.LifeCircleCallBack
import com.hipi.vm.lazyVm
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.util.TimeCountUtil
import com.kd.module_login.R
import com.kd.module_login.viewmodel.BindingVm
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import kotlinx.android.synthetic.main.activity_binding.*

class BindingActivity : BaseActivity(), View.OnClickListener {

    // Filled from the intent's "unionid" extra when initViewData calls inject; stays an empty
    // string if the extra is absent.
    @JvmField
    var unionid = ""
    lateinit var timeCountUtil: TimeCountUtil
    // Set true only once a code request succeeds and never reset here, so after one success
    // confirm depends only on the field lengths.
    var isSendCode = false
    // userName and authcode are copies written by checkEditText; until it runs they stay
    // uninitialized, which checkConfirm guards against.
    lateinit var userName: String
    lateinit var authcode: String

    val bindingVm by lazyVm<BindingVm>()

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Every edit to either field recomputes both button states.
        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_binding
    }

    override fun initViewData() {
        // Must come before any binding call so unionid already holds the extra.
        ARouter.getInstance().inject(this)
        setToolbar(toolbar)
        setImmersionBar(false, false, true, true)
        val userInfo = UserInfoManager.getBasicUserInfo()
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.userName)) {
                name.setText(userInfo.userName)
            }
        }
        name.addTextChangedListener(mTextWatcher)
        code.addTextChangedListener(mTextWatcher)
        // Confirm uses its selected state as the "ready" flag rather than being disabled, so it
        // stays clickable and onClick can show hints through checkConfirm.
        confirm.isSelected = false
        sendCode.setOnClickListener(this)
        confirm.setOnClickListener(this)
        content.setOnClickListener(this)
        // 60 * 1000 = 60000 ms; registering it as a lifecycle observer ties the timer to this
        // activity's lifecycle.
        timeCountUtil = TimeCountUtil(60 * 1000)
        lifecycle.addObserver(timeCountUtil)
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            // Restores the label, recomputes both buttons, re-enables sendCode by number length
            // alone and resets the timer to 60000 ms so the next request counts a full minute.
            override fun onFinish() {
                sendCode.text = getString(R.string.send)
                checkEditText()
                sendCode.isEnabled = userName.length == 11
                timeCountUtil.resetMillis(60 * 1000)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 42500 ms left shows "42s".
                sendCode.text = (millisUntilFinished / 1000).toString() + "s"
            }
        })
        // A stored name was set before the watchers were added, so the fields are read once here.
        if (!TextUtils.isEmpty(name.text)) checkEditText()
    }

    override fun observeLiveData() {
        // isInitial false leads to gender completion and true to home; the activity finishes in
        // both cases.
        bindingVm.bindingLiveData.observe(this, Observer {
            if (!it.isInitial) {
                PRouter.openUrl(this, "/login/CompleteGender")
            } else {
                PRouter.openUrl(this, "/home/home")
            }
            finish()
        })
    }

    override fun requestNavigationIcon(): Int {
        return com.kd.base.R.drawable.back_icon_white
    }

    override fun requestToolBarBackground(): Drawable? {
        return ColorDrawable(resources.getColor(R.color.color_Transparency))
    }

    fun checkEditText() {
        userName = name.text.toString()
        authcode = code.text.toString()
        // An 11-character number and a 6-character code still leave confirm unselected while
        // isSendCode is false.
        confirm.isSelected = userName.length == 11 && authcode.length == 6 && isSendCode
        // Kept disabled while the countdown runs, so a code cannot be requested again before it
        // ends.
        sendCode.isEnabled = userName.length == 11 && !timeCountUtil.isCountDownTimering()
    }

    // Shows at most one hint: a wrong number length returns before the code is checked; a field
    // never edited is uninitialized and skipped without a hint.
    private fun checkConfirm() {
        if (::userName.isInitialized) {
            if (userName.length != 11) {
                toastCenter(AppCache.getContext(), getString(R.string.phone_hint))
                return
            }
        }

        if (::authcode.isInitialized) {
            if (authcode.length != 6 || !isSendCode) {
                toastCenter(AppCache.getContext(), getString(R.string.sendCode_hint))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm -> {
                hideSoftInputView()
                if (confirm.isSelected) {
                    // Result arrives through bindingLiveData, handled in observeLiveData.
                    bindingVm.binding(userName, "2", unionid, authcode)

                } else {
                    checkConfirm()
                }
            }

            R.id.sendCode -> {
                hideSoftInputView()
                // On success the callback starts the countdown, disables sendCode and sets
                // isSendCode, then re-runs checkEditText one second later so confirm can become
                // selected while the running countdown keeps sendCode disabled.
                if (!TextUtils.isEmpty(userName) && userName.length == 11) {
                    bindingVm.sendAuthcode(
                        userName,
                        LifeCircleCallBack(lifecycle, fun(it: String) {
                            timeCountUtil.start()
                            sendCode.isEnabled = false
                            isSendCode = true
                            sendCode.postDelayed({
                                checkEditText()
                            }, 1000)
                        }))
                } else {
                    toastCenter(applicationContext, getString(R.string.changepwd_phone_hint))
                }
            }

            // Tapping the background only hides the keyboard.
            R.id.content -> hideSoftInputView()
        }
    }
}
