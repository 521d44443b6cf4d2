/*
 * Login screen that lays out the status bar, watches the phone and password fields and lets the
 * login button either submit or explain why it can't. Each text change refills userName and
 * password and marks the button selected only when both pass the length rules. A tap on a selected
 * button hands the credentials to LoginVm, whose loginLiveData then routes to gender completion or
 * home. An unselected tap instead toasts the first failing rule.
 */
package com.kd.module_login.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy

import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.module_login.R
import com.kd.module_login.viewmodel.LoginVm
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only in checkEditText, so both stay uninitialized until the first edit or prefill.
     */
    lateinit var userName: String
    lateinit var password: String

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViewData() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(false)
        bar.keyboardEnable(false)
        bar.fitsSystemWindows(false)
        bar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.toolbar_rl))
        bar.init()


        findViewById<EditText>(R.id.name).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.pwd).addTextChangedListener(mTextWatcher)

        // Selection, not enabled state, marks valid input, so taps on an invalid form still reach
        // onClick and can show a hint.
        findViewById<Button>(R.id.btLogin).isSelected = false

        findViewById<Button>(R.id.btLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPassword).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener(this)
        // setText fires mTextWatcher, so a prefilled name also runs checkEditText and assigns both
        // fields.
        val userBasicInfo = UserInfoManager.getBasicUserInfo()
        if (userBasicInfo != null) {
            if (!TextUtils.isEmpty(userBasicInfo.userName)) {
                findViewById<EditText>(R.id.name).setText(userBasicInfo.userName)
            }
        }

    }

    val loginVm: LoginVm by ViewModelLazy(
        LoginVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) })


    override fun observeLiveData() {

        // isInitial false opens gender completion and keeps this screen open; true opens home and
        // closes it.
        loginVm.loginLiveData.observe(this, Observer {
            if (!it.isInitial) {
                PRouter.openUrl(this, "/login/CompleteGender")
            } else {
                PRouter.openUrl(this, "/home/home")
                finish()
            }
        })
        // Lets the view model close this screen without holding the activity.
        loginVm.finishedActivityCall = {
            finish()
        }

    }

    private fun checkEditText() {

        userName = findViewById<EditText>(R.id.name).text.toString()


        password = findViewById<EditText>(R.id.pwd).text.toString()

        // For example, an 11-character name with an 8-character password selects the button, while
        // a 7- or 13-character password does not.
        findViewById<Button>(R.id.btLogin).isSelected = userName.length == 11 && password.length > 7 && password.length <= 12;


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

    /**
     * Shows only the first failing rule; with no edits yet, or with both rules passing, nothing is
     * shown.
     */
    private fun checkConfirm() {
        if (this::userName.isInitialized) {
            if (userName.length != 11) {
                toastCenter(AppCache.getContext(), getString(R.string.phone_hint))
                return
            }
        }
        if (this::password.isInitialized) {
            if (password.length <= 7 || password.length > 12) {
                toastCenter(AppCache.getContext(), getString(R.string.pwd_hint))
                return
            }
        }


    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btLogin -> {
                hideSoftInputView()
                if (findViewById<Button>(R.id.btLogin).isSelected) {
                    // The button becomes selected only after checkEditText has assigned both
                    // fields, so they are set here.
                    loginVm.login(userName, password)
                } else {
                    checkConfirm()
                }
            }
            R.id.forgetPassword -> {
                hideSoftInputView()
                PRouter.openUrl(this, "/login/changePassword ")

            }
            R.id.rootView -> {
                hideSoftInputView()
            }
            R.id.iv_back -> finish()

        }
    }
}
