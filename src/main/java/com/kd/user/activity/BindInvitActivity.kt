/*
 * Runs the invite-code binding screen in one of two modes, chosen by whether the routed inviteid
 * extra is empty. In entry mode a text watcher keeps authcode in sync with the input and marks
 * confirm as selected while it is non-empty. Tapping confirm sends authcode to BindInviteVm,
 * unless it matches the passed-in invitecode, in which case only an error toast is shown. When
 * bingInviteLiveData emits an id, the screen opens /user/BindInvit with that id as inviteid and
 * finishes. Given a non-empty inviteid, the screen shows the disabled ID field and the success
 * hint instead.
 */
package com.kd.user.activity

import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.activity.BaseActivity
import com.kd.base.extension.toastCenter
import com.kd.user.R
import com.kd.user.vm.BindInviteVm
import com.hipi.vm.lazyVm
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import kotlinx.android.synthetic.main.user_bindinvite.*

/**
 * 绑定口令
 */
class BindInvitActivity : BaseActivity(), View.OnClickListener {

    val bindInviteVm: BindInviteVm by lazyVm()
    // Only checkEditText assigns this. onClick reads it only while confirm is selected, and that
    // state is set right after the assignment, so the lateinit field is never read unset.
    private lateinit var authcode: String
    // Filled from the intent extra by ARouter injection. It stays "" when the extra is absent, and
    // that selects entry mode.
    @JvmField
    @Autowired
    var inviteid: String = ""

    @JvmField
    @Autowired
    var invitecode: String = ""

    override fun getToolBarTitle(): String {
        return this.getString(R.string.mine_bindauthentication)
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            checkEditText()
        }
    }

    /**
     * 修改验证码的事件
     */
    private fun checkEditText() {
        authcode = authentication.text.toString().trim()
        // The selected state serves as the enabled flag that onClick checks. For example, input of
        // "   " trims to empty, so confirm stays unselected.
        confirm.isSelected = authcode.isNotEmpty()
    }

    private fun setEditTextHintWithSize(hintText: String) {
        val ss = SpannableString(hintText)
        // 根据dp的值设置字体大小
        // The true flag makes 16 a dp value, so the hint renders at 16dp.
        val absoluteSizeSpan = AbsoluteSizeSpan(16, true)
        ss.setSpan(absoluteSizeSpan, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        authentication.hint = SpannedString(ss)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_bindinvite
    }

    override fun initViewData() {
        // Must run before the inviteid check below, or the fields still hold their "" defaults.
        ARouter.getInstance().inject(this)
        setImmersionBar(true, true, false, false)
        if (TextUtils.isEmpty(inviteid)) {//输入口令绑定
            titles.setText(R.string.mine_bindauthentication_title)
            bindsucess_hint.visibility = View.GONE
            authentication.addTextChangedListener(mTextWatcher)
            setEditTextHintWithSize(getString(R.string.mine_authentication_hint))
            confirm.visibility = View.VISIBLE
            content.setOnClickListener(this)
            confirm.setOnClickListener(this)
        } else {//绑定成功
            titles.setText(R.string.mine_bindauthentication_title1)
            bindsucess_hint.visibility = View.VISIBLE
            authentication.isEnabled = false
            authentication.setText("ID: " + inviteid)
            confirm.visibility = View.GONE
        }
    }

    override fun observeLiveData() {
        // The emitted string is treated as the new inviteid and is passed on together with the
        // unchanged invitecode.
        bindInviteVm.bingInviteLiveData.observe(this, Observer<String> {
            var postcard: Postcard =
                ARouter.getInstance().build("/user/BindInvit")
                    .withString("inviteid", it)
                    .withString("invitecode", invitecode)
            PRouter.openUrl(this, postcard)
            finish()
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.confirm -> {
                hideSoftInputView()
                //绑定
                if (confirm.isSelected) {
                    // For example, an invitecode of " AB12 " and an input of "AB12" compare equal
                    // after trimming, so a toast is shown and no request is sent.
                    if (invitecode.trim() == authcode) {
                        toastCenter(AppCache.getContext(), getString(R.string.mine_bindauthentication_error))
                    } else {
                        bindInviteVm.bingInvite(authcode)
                    }
                }
            }
            R.id.content -> {
                hideSoftInputView()
            }
        }
    }
}
