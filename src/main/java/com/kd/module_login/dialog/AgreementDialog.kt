/*
 * Shows a centered, non-cancelable agreement dialog whose body text carries two tappable titles,
 * one for the user agreement and one for the privacy policy, each opening a web page through the
 * router with the current user id. Both buttons report to the default listener, if one is set, and
 * then dismiss. TipBuild creates the dialog through newInstance and attaches an optional listener.
 */
package com.kd.module_login.dialog

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.config.WebUrlConfig
import com.kd.base.dialog.BaseDialogFragment
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.module_login.R
import com.quararen.prouter.PRouter

class AgreementDialog() : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_agreement
    }

    /**
     * Every lookup uses requireView(), so this must run after the view exists.
     */
    override fun initViewData() {
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?){
                // The listener hears the click before dismiss(), with a fresh empty object as its
                // data; with no listener set, the click only dismisses.
                mDefaultListener?.onDialogNegativeClick(
                    this@AgreementDialog,
                    Any()
                )
                dismiss()
            }

        })

        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?){
                mDefaultListener?.onDialogPositiveClick(
                    this@AgreementDialog,
                    Any()
                )
                dismiss()
            }
        })

        val span = SpannableStringBuilder()
        val content = "亲爱的用户，感谢您信任并使用我们的产品！\n\n我们依据相关法律制定了《用户许可及服务协议》和《隐私协议》，" +
                "请您点击同意之前仔细阅读并充分理解相关条款，特向您说明如下：\n\n1.为向您提供社交相关基本功能，我们会收集、使用必要信息；" +
                "\n\n2.给予您的授权，我们可能会获取您的位置等信息，您有权拒绝或取消授权；" +
                "\n\n3.未经您的授权同意，我们不会从第三方处获取、共享或向其提供您的信息；" +
                "\n\n4.您可以查询、更正、删除您的个人信息。"
        span.append(content)
        // The spans cover the bracketed agreement titles, brackets included
        val agreementStart = content.indexOf("《", 0)
        span.setSpan(object: ClickableSpan(){
            override fun onClick(widget: View) {
                // Packs the agreement URL and the current user id into a serializable model,
                // attaches it under the route key and lets PRouter open the web route.
                val model = WebTransportModel()
                model.url = WebUrlConfig.USER_PROTOCOL
                model.uid = UserInfoManager.getUserId()
                val postcard = ARouter.getInstance().build("/web/web")
                    .withSerializable("/web/web_url_model", model)
                PRouter.openUrl(context, postcard)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link look first, then the color is replaced and the
                // underline removed.
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.ff00C1C4)
                ds.isUnderlineText = false
            }

        }, agreementStart, agreementStart + 11, 0)

        // lastIndexOf picks the final 《, the privacy title, whose 6 characters 《隐私协议》 the span
        // covers; any later 《 in the text would move this span.
        val privacyStart = content.lastIndexOf("《")
        span.setSpan(object: ClickableSpan(){
            override fun onClick(widget: View) {
                val model = WebTransportModel()
                model.url = WebUrlConfig.USER_PRIVACY
                model.uid = UserInfoManager.getUserId()
                val postcard = ARouter.getInstance().build("/web/web")
                    .withSerializable("/web/web_url_model", model)
                PRouter.openUrl(context, postcard)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.ff00C1C4)
                ds.isUnderlineText = false
            }

        }, privacyStart, privacyStart + 6, 0)

        // LinkMovementMethod lets the ClickableSpans receive taps; without it the titles show
        // colored but do nothing.
        requireView().findViewById<TextView>(R.id.userAgreement_content).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.userAgreement_content).setText(span, TextView.BufferType.SPANNABLE)
    }

    class TipBuild{

        private var dialogListener: com.fenrinor.happy_dialog.BaseDialogFragment.BaseDialogListener? = null

        fun setListener(listener: com.fenrinor.happy_dialog.BaseDialogFragment.BaseDialogListener): TipBuild{
            this.dialogListener = listener
            return this
        }
        fun build(): AgreementDialog{
            // Without setListener, build() returns a dialog whose buttons only dismiss.
            val dialog = newInstance()
            dialogListener?.let {
                dialog.setDefaultListener(it)
            }
            return dialog
        }
    }

    companion object{
        fun newInstance(): AgreementDialog{
            return AgreementDialog()
        }
    }

}
