/*
 * A fixed, non-cancelable, centred dialog. Its start button opens the route /user/UserInfoEdit and
 * then closes; its close icon only closes.
 */
package com.kd.base.dialog

import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import com.kd.base.R
import com.quararen.prouter.PRouter

class BindWechatDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_bind_wechat
    }

    companion object {

        /**
         * Takes no arguments, so nothing goes into a Bundle, and the layout supplies all the text.
         */
        fun newInstance(): BindWechatDialog {
            return BindWechatDialog()
        }
    }

    override fun initViewData() {
        requireView().findViewById<Button>(R.id.start).setOnClickListener {
            PRouter.openUrl(context, "/user/UserInfoEdit")
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
