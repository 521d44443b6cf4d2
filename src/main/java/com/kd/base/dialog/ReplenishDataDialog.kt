/*
 * Shows a centered, non-cancelable dialog whose start button opens the user info edit route and
 * then closes. The close icon only dismisses.
 */
package com.kd.base.dialog

import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import com.kd.base.R
import com.quararen.prouter.PRouter

class ReplenishDataDialog : BaseDialogFragment() {

    init {
        // Back presses and outside taps do nothing, so start and close are the only exits.
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    companion object {
        fun newInstance(): ReplenishDataDialog {
            return ReplenishDataDialog()
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_replenish_data

    override fun initViewData() {

        view!!.findViewById<Button>(R.id.start).setOnClickListener {
            PRouter.openUrl(context, "/user/UserInfoEdit")
            dismiss()
        }

        view!!.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
