/*
 * Lets the user enter or edit a WeChat number and returns it to the caller as an activity result.
 * The starting number and switch state come from intent extras, which ARouter injects in
 * initViewData. A text watcher mirrors the trimmed input into weChatEditNum. Pressing OK returns
 * at once when the input is empty or unchanged; otherwise AddWechatVm checks the number, and the
 * result is returned only when its LiveData emits. Users whose gender is "2" also see a switch,
 * and its state goes back as isOpen.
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
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.helper.UserInfoManager
import com.kd.user.R
import com.kd.user.vm.AddWechatVm
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.user_addwechat.*

class AddWechatActivity : BaseActivity(), View.OnClickListener {

    // @JvmField makes a plain field that the injector assigns directly; the default stays when the
    // extra is missing.
    @JvmField
    var weChatNum: String = ""
    @JvmField
    var isOpen: Boolean = false

    val addWechatVm: AddWechatVm by ViewModelLazy(
        AddWechatVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )

    // Holds the trimmed current input, kept in step by mTextWatcher and compared with weChatNum on
    // OK.
    var weChatEditNum:String = "";

    private val mTextWatcher:TextWatcher = object : TextWatcher {
        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()
        }
    }

    private fun checkEditText(){
        val s = et_wechat.text.toString()
        weChatEditNum =s.trim();
    }


    //设置微信号输入框提示文字大小
    private fun setEditTextHintWithSize(hintText: String) {
        val ss = SpannableString(hintText)
        val ass = AbsoluteSizeSpan(16, true)//第二个参数boolean dip
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        et_wechat.hint = SpannedString(ss)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_addwechat
    }

    override fun initViewData() {
        // Injection must run before the fields are read below, or weChatNum and isOpen keep their
        // defaults.
        ARouter.getInstance().inject(this)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.keyboardEnable(false)
        immersionBar.fitsSystemWindows(true)
        immersionBar.statusBarColor(com.kd.base.R.color.color_white)
        immersionBar.titleBarMarginTop(toolbar_rl)
        immersionBar.init()

        if(TextUtils.isEmpty(weChatNum)){
            val hintText = getString(R.string.maddwechat_edit_hint)
            setEditTextHintWithSize(hintText)
        }else{
            et_wechat.setText(weChatNum)
        }
        if(UserInfoManager.getGender() == "2" ){
            // An empty number forces the switch off, whatever isOpen was passed in.
            if(TextUtils.isEmpty(weChatNum)){
                isOpen = false
            }
            isopen_tv.visibility = View.VISIBLE
            isopen.visibility = View.VISIBLE
            isopen.isChecked = isOpen
            hint.text = getString(R.string.addwechat_hint1)
            isopen.setOnCheckedChangeListener { view, isChecked -> isOpen = isChecked }
        }else{
            isopen_tv.visibility = View.GONE
            isopen.visibility = View.GONE
            hint.text = getString(R.string.addwechat_hint2)
        }
        // The watcher is added after the prefill, so weChatEditNum stays empty until the user
        // edits; OK then counts as unchanged and returns the original number.
        et_wechat.addTextChangedListener(mTextWatcher)
        content.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_ok.setOnClickListener(this)
    }

    override fun observeLiveData() {
        addWechatVm.checkoutWeChatLiveData.observe(this, Observer {
            // weChatEditNum is read when the result arrives, so any edit made after the request
            // goes back as the checked number.
            weChatNum = weChatEditNum
            this.intent.putExtra("weChatNum",weChatNum)
            if(UserInfoManager.getGender() == "2" ){
                this.intent.putExtra("isOpen",isOpen)
            }
            // Both return paths use this result code and the same extras, so the caller reads them
            // the same way.
            setResult(12002,intent)
            finish()
        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_ok -> {
                hideSoftInputView()
                // For example, a prefilled "abc" with the input cleared gives weChatEditNum "", so
                // "abc" is returned; typing "abd" goes to the check instead.
                if(weChatNum == weChatEditNum || TextUtils.isEmpty(weChatEditNum)){
                    this.intent.putExtra("weChatNum",weChatNum)
                    if(UserInfoManager.getGender() == "2" ){
                        this.intent.putExtra("isOpen",isOpen)
                    }
                    setResult(12002,intent)
                    finish()
                }else{
                    // weChatNum takes the new number only in the success observer, so after a
                    // refused check the same input is checked again.
                    addWechatVm.checkoutWeChat(weChatEditNum)
                }
            }
            R.id.content -> {
                hideSoftInputView()
            }
            // Back leaves without setting a result.
            R.id.iv_back ->{
                finish()
            }
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }

}
