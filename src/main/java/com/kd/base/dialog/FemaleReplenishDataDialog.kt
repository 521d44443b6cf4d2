/*
 * A centred, non-cancelable prompt whose start button routes by the authc value passed to
 * newInstance. For 0 or 3 it first asks for camera and audio permissions and opens video recording
 * only once they are granted; for any other value it opens /user/UserInfoEdit at once. The close
 * icon only dismisses.
 */
package com.kd.base.dialog

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import com.kd.base.R
import com.kd.base.extension.toastCenter
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache

class FemaleReplenishDataDialog : BaseDialogFragment() {
     /**
      * Filled from the arguments in initViewData; it stays 0 without arguments, which leads to the
      * permission path.
      */
     var authc = 0

    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_female_replenish_data
    }

    companion object {

        fun newInstance(authc: Int): FemaleReplenishDataDialog {
            val bundle = Bundle()
            bundle.putInt("authc", authc)

            val dialog = FemaleReplenishDataDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initViewData() {
        val bundle = this.arguments
        bundle?.run {
            authc = this.getInt("authc")
        }
        requireView().findViewById<Button>(R.id.start).setOnClickListener {
            if(authc == 0 || authc == 3 ){
//                authc 为 0 或 3 时申请相机和录音权限后进入视频录制
                PermissionHelper(this).request(
                    listOf(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                    ).listIterator(), object : PermissionCallback(){
                        override fun onGranted() {
                            PRouter.openUrl(context, "/record/record_video")
                            dismiss()
                        }

                        // On denial the dialog stays open, so the user can try again, and a
                        // centred toast asks them to enable the permissions.
                        override fun onDenied(permission: String?, tips: String?) {
                            AppCache.getContext().toastCenter("请打开相关权限")
                        }
                    }
                )
            }else{
                PRouter.openUrl(context, "/user/UserInfoEdit")
                dismiss()
            }

        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
