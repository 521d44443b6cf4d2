/*
 * A centred, non-cancelable tip dialog with an image, an optional title and content, a confirm
 * button and an optional cancel button. IMGTipBuild gathers the settings, newInstance packs them
 * into the arguments Bundle, and initViewData reads them back to fill or hide views. Both buttons
 * report to mDefaultListener, when the builder set one, and then dismiss.
 */
package com.kd.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.fenrinor.happy_dialog.BaseDialogFragment.BaseDialogListener
import com.kd.base.R

/**
 * des:通用的图片提示
 */
class CommonImgTipDialog: BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    companion object {

        fun newInstance(resId: Int, title: String, content: String, isNeedCancelBtn: Boolean,
                        positiveText: String): CommonImgTipDialog {
            val bundle = Bundle()
            bundle.putInt("resId", resId)
            bundle.putString("title", title)
            bundle.putString("content", content)
            bundle.putBoolean("isNeedCancelBtn", isNeedCancelBtn)
            bundle.putString("positiveText", positiveText)

            val dialog = CommonImgTipDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common_tip_img
    }

    override fun initViewData() {
        val bundle = this.arguments
        bundle?.run {
            val title = this.getString("title")
            // An empty or missing title hides the title view instead of showing blank text; the
            // content below is handled the same way.
            if (TextUtils.isEmpty(title)) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }
            val content = this.getString("content")
            if (!TextUtils.isEmpty(content)) {
                requireView().findViewById<TextView>(R.id.secret_pwd).text = content
            } else {
                requireView().findViewById<TextView>(R.id.secret_pwd).visibility = View.GONE
            }
            // The default is true, so the cancel button stays visible if the key is absent; the
            // builder also defaults to true.
            if (!this.getBoolean("isNeedCancelBtn", true)) {
                requireView().findViewById<Button>(R.id.btnCancel).visibility = View.GONE
            }
            // A missing key gives 0, which is also the builder's value when setResId is never
            // called.
            val resId = this.getInt("resId")
            requireView().findViewById<ImageView>(R.id.iv_tip).setImageResource(resId)
            val positive = this.getString("positiveText")
            // An empty label, the builder's default, keeps the layout's own button text.
            if (!TextUtils.isEmpty(positive)) {
                requireView().findViewById<Button>(R.id.btnConfirm).text = positive
            }
        }

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            mDefaultListener?.run {
                // The listener gets a fresh placeholder object as its data; it carries no value.
                this.onDialogNegativeClick(this@CommonImgTipDialog, Any())
            }
            dismiss()

        }
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            mDefaultListener?.run {
                this.onDialogPositiveClick(this@CommonImgTipDialog, Any())
            }
            dismiss()
        }


    }

    /**
     * A fluent builder: each setter returns the same instance so calls chain, and build can be
     * called more than once to make separate dialogs with the same settings.
     */
    class IMGTipBuild {
        @DrawableRes
        private var resId: Int = 0
        private var tittle: String =""
        private var content: String=""
        private var positiveText: String = ""
        private var isNeedCancelBtn: Boolean = true
        private var dialogListener: BaseDialogListener? = null

        fun setResId(resId: Int): IMGTipBuild{
            this.resId = resId
            return this
        }

        fun setTittle(tittle: String): IMGTipBuild {
            this.tittle = tittle
            return this
        }

        fun setContent(content: String): IMGTipBuild{
            this.content = content
            return this
        }

        fun setPositiveText(confirm: String): IMGTipBuild{
            this.positiveText = confirm
            return this
        }


        fun isNeedCancelBtn(isNeedCancelBtn: Boolean): IMGTipBuild{
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        fun setListener(listener: BaseDialogListener): IMGTipBuild{
            this.dialogListener = listener
            return this
        }

        fun build(): CommonImgTipDialog{
            val dialog = newInstance(resId,tittle, content, isNeedCancelBtn, positiveText)
            // The listener is set on the instance, not in the Bundle, so it is not kept in the
            // arguments.
            dialogListener?.run {
                dialog.setDefaultListener(this)
            }
            return dialog
        }
    }
}
