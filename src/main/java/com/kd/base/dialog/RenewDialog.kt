/*
 * Shows a centered, non-cancelable dialog with three exits: invite, start and close. Invite
 * records a tracking event through SpotVm, then calls the default listener's negative callback.
 * Start calls the positive callback. Close only dismisses and calls no callback.
 */
package com.kd.base.dialog

import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.hipi.vm.FragmentVmFac
import com.kd.base.R
import com.kd.base.basevm.SpotAction
import com.kd.base.basevm.SpotOrigin
import com.kd.base.basevm.SpotVm

class RenewDialog : BaseDialogFragment() {

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    companion object {
        fun newInstance(): RenewDialog {
            return RenewDialog()
        }
    }


    /**
     * The view model is created on first use, the invite tap. It needs an attached activity for
     * its application.
     */
    val spotVm: SpotVm by viewModels {
        FragmentVmFac(
            activity!!.application, arguments, this
        )
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_renew

    override fun initViewData() {

        view!!.findViewById<Button>(R.id.invite).setOnClickListener {
            // A linked map keeps the keys in insertion order, action first and then referrer.
            val map = linkedMapOf<String, Any>()
            map["action"] = SpotAction.INVITE_OPEN.name
            map["referrer"] = SpotOrigin.COUNT_EXHAUST_BOUNCED.name
            spotVm.spot(map)
            // A new Object is passed as the callback payload, and the listener is skipped when it
            // is null.
            mDefaultListener?.onDialogNegativeClick(this, Object())
            dismiss()
        }

        view!!.findViewById<Button>(R.id.start).setOnClickListener {
            mDefaultListener?.onDialogPositiveClick(this, Object())
            dismiss()
        }

        view!!.findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
