/*
 * Non-cancellable, centered dialog that shows download progress as a percentage in a text view and
 * a progress bar. It closes itself when told the download has finished, whether or not it
 * succeeded.
 */
package com.quararen.lib_update

import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView

import com.kd.base.dialog.BaseDialogFragment
import com.galmeto.update.callback.IupdateDialogCallBack

class UpdataProgressDialog : BaseDialogFragment(), IupdateDialogCallBack {

    init {
        applyGravityStyle(Gravity.CENTER)
        applyCancelable(false)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_update_progress
    }

    override fun initViewData() {
    }


    override fun onComplete(isSuccess: Boolean?) {
        dismiss()
    }

    override fun onUpdateProgress(current: Long?, total: Long?) {
        current?.let { cur ->
            total?.let {
                // Example: 512 of 2048 gives 25.0, shown as "25%" with the bar set to 25. A null
                // current or total skips the update.
                val progress = cur.toDouble() / it * 100
                view!!.findViewById<TextView>(R.id.tvProcess)
                    .text = "${progress.toInt()}%"
                view!!.findViewById<ProgressBar>(R.id.pbUpdateProgress).progress =
                    progress.toInt()
            }
        }


    }
}
