/*
 * Asks the user to record a verification video in a centered dialog that cannot be cancelled, so
 * only start or close dismiss it. Start requests the camera and microphone permissions; when both
 * are granted it opens the recording route, and otherwise it shows a centered toast.
 */
package com.kd.base.dialog

import android.Manifest
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import com.kd.base.R
import com.kd.base.extension.toastCenter
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache

/**
 * @description：录制视频认证弹窗
 */

class VideoAuthDialog : BaseDialogFragment() {
    companion object {
        fun newInstance() = VideoAuthDialog()
    }
    init {
        applyCancelable(false)
        applyGravityStyle(Gravity.CENTER)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_video_auth
    }

    override fun initViewData() {
        requireView().findViewById<Button>(R.id.start).setOnClickListener {
            // Both permissions are passed as a list iterator for PermissionHelper to go through.
            PermissionHelper(this).request(
                listOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO
                ).listIterator(),
                object : PermissionCallback() {
                    override fun onGranted() {
                        // Opens the recording screen through PRouter using this fragment's
                        // context.
                        PRouter.openUrl(context, "/record/record_video")
                        dismiss()
                    }

                    override fun onDenied(permission: String, tips: String) {
                        // The toast goes through AppCache's context, not the fragment's.
                        AppCache.getContext().toastCenter("请打开相关权限")
                    }
                }
            )
            // Runs on every tap of start, whatever the permission outcome.
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

    }

}
