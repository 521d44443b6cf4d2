/*
 * Drives the app update flow. startCheck shows an UpdateDialogFragment when the model marks an
 * update as available, and setListenter wires its buttons. Accepting opens a progress dialog and
 * starts UpdateDownloader with the md5, the link and a file provider authority. Download callbacks
 * pass through mIupdateDialogCallBack to the progress dialog, and declining runs the dismiss
 * callback given to startCheck.
 */
package com.quararen.lib_update

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.fenrinor.happy_dialog.BaseDialogFragment
import com.kd.base.model.home.AppUpdateModel
import com.quararen.imageloader.config.GlobalConfig
import com.galmeto.update.UpdateDownloader
import com.galmeto.update.callback.IupdateDialogCallBack

class UpdateHelper(private var fragmentManager: FragmentManager) {

    private lateinit var updateDialog: UpdateDialogFragment
    /**
     * Assigned only when the user accepts, just before the downloader that reports to it is
     * started.
     */
    private lateinit var mUpdataProgressDialog: UpdataProgressDialog
    var onDismess: ()->Unit={}

    private val mIupdateDialogCallBack = object : IupdateDialogCallBack {
        override fun onComplete(isSuccess: Boolean?) {
            // Drops callbacks while the progress dialog is not attached or is hidden, so a removed
            // dialog is never touched.
            if (!mUpdataProgressDialog.isAdded || mUpdataProgressDialog.isHidden) return
            mUpdataProgressDialog.onComplete(isSuccess)
        }

        override fun onUpdateProgress(current: Long?, total: Long?) {
            if (!mUpdataProgressDialog.isAdded || mUpdataProgressDialog.isHidden) return
            mUpdataProgressDialog.onUpdateProgress(current, total)
        }
    }

    /**
     * Nothing is shown unless updatable is 1 and force is 0 or 1. The dismiss callback is stored
     * in every case.
     */
    fun startCheck(updateBean: AppUpdateModel,dismess:()->Unit) {
        onDismess = dismess
        if (updateBean.updatable == 1) {
            when (updateBean.force) {
                0 -> {
                    updateDialog = UpdateDialogFragment.newInstance(
                        updateBean.force, updateBean.upgrade,
                        updateBean.appVersion
                    )
                    setListenter(updateBean.md5,updateBean.linkUrl)
                    updateDialog.show(fragmentManager)

                }
                1 -> {
                    updateDialog = UpdateDialogFragment.newInstance(
                        updateBean.force, updateBean.upgrade,
                        updateBean.appVersion
                    )
                    setListenter(updateBean.md5,updateBean.linkUrl)
                    updateDialog.show(fragmentManager)
                }
                else -> return
            }


        }
    }

    /**
     * Needs updateDialog already assigned, as startCheck does. The authority is the package name
     * plus ".fileProvider".
     */
    fun setListenter(md5:String,url:String) {
        updateDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener() {

            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                // Each accept creates a new progress dialog, and the callbacks above then read
                // that instance.
                mUpdataProgressDialog = UpdataProgressDialog()
                mUpdataProgressDialog.show(fragmentManager)
                UpdateDownloader(GlobalConfig.context).attachDialogCallBack(
                    md5,
                    url,
                    "${GlobalConfig.context.packageName}.fileProvider", mIupdateDialogCallBack
                )

            }

            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                super.onDialogNegativeClick(dialog, any)
                // Only the decline path runs onDismess. The accept path does not call it.
                onDismess()
            }
        })
    }


}
