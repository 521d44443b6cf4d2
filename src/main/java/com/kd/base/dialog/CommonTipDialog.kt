/*
 * A centred, non-cancelable text tip dialog with an optional title, content, a confirm button and
 * an optional cancel button whose label can be changed. TipBuild collects the settings,
 * newInstance stores them in the arguments Bundle, and initViewData reads them back to fill,
 * relabel or hide views. Each button calls the matching mDefaultListener method, if one is set,
 * and then dismisses.
 */
package com.kd.base.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenrinor.happy_dialog.BaseDialogFragment.BaseDialogListener
import com.kd.base.R

/**
 * des:通用的提示
 */
class CommonTipDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    companion object {

        /**
         * Every value goes into the arguments under a fixed key that initViewData reads back, so
         * the keys in both places must match exactly.
         */
        fun newInstance(title: String, content: String, isNeedCancelBtn: Boolean,
                        positiveText: String, cancelText: String): CommonTipDialog {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            bundle.putBoolean("isNeedCancelBtn", isNeedCancelBtn)
            bundle.putString("positiveText", positiveText)
            bundle.putString("cancelText", cancelText)

            val dialog = CommonTipDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_common_tip
    }

    override fun initViewData() {
        val bundle = this.arguments
        bundle?.let {
            val title = it.getString("title")
            // An empty title hides the title view; the content, unlike in the image tip, is always
            // set even when it is empty.
            if (TextUtils.isEmpty(title)) {
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            } else {
               requireView().findViewById<TextView>(R.id.tvTitle).text = title
            }
            val content = it.getString("content")
            requireView().findViewById<TextView>(R.id.secret_pwd).text = content
            // An absent key means true, so only an explicit false hides the cancel button.
            if (!it.getBoolean("isNeedCancelBtn", true)) {
                requireView().findViewById<Button>(R.id.btnCancel).visibility = View.GONE
            }
            // Button labels are replaced only when the text is given; the builder's empty
            // default keeps the layout's label.
            val confirm = it.getString("positiveText")
            if (!TextUtils.isEmpty(confirm)) {
                requireView().findViewById<Button>(R.id.btnConfirm).text = confirm
            }

            val cancel = it.getString("cancelText")
            if (!TextUtils.isEmpty(cancel)) {
                requireView().findViewById<Button>(R.id.btnCancel).text = cancel
            }
        }
        //取消按钮
        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            // The listener is called before dismiss, with a throwaway object as its data; with no
            // listener the button only dismisses.
            mDefaultListener?.onDialogNegativeClick(this, Any())
            dismiss()
        }
        //确认按钮
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Any())
            dismiss()
        }
    }


    /**
     * A fluent builder with empty-string defaults, which keep the layout's labels and hide the
     * title; each setter returns this so calls can chain.
     */
    class TipBuild {
        private var tittle: String = ""
        private var content: String = ""
        private var cancelText: String = ""
        private var positiveText: String = ""
        private var isNeedCancelBtn: Boolean = true
        private var dialogListener: BaseDialogListener? = null

        fun setTittle(tittle: String): TipBuild {
            this.tittle = tittle
            return this
        }

        fun setContent(content: String): TipBuild {
            this.content = content
            return this
        }

        fun setCancelText(cancel: String): TipBuild {
            this.cancelText = cancel
            return this
        }

        fun setPositiveText(confirm: String): TipBuild {
            this.positiveText = confirm
            return this
        }


        fun isNeedCancelBtn(isNeedCancelBtn: Boolean): TipBuild {
            this.isNeedCancelBtn = isNeedCancelBtn
            return this
        }

        fun setListener(listener: BaseDialogListener): TipBuild {
            this.dialogListener = listener
            return this
        }

        fun build(): CommonTipDialog {
            // The argument order differs from the field order: the positive text comes before the
            // cancel text, matching newInstance.
            val dialog = newInstance(tittle, content, isNeedCancelBtn, positiveText, cancelText)
            dialogListener?.run {
                // The listener lives only on the instance, not in the Bundle.
                dialog.setDefaultListener(this)
            }
            return dialog
        }
    }

}
