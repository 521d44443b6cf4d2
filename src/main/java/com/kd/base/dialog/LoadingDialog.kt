/*
 * Keeps a single shared loading AlertDialog: showLoadingDialog dismisses and drops any existing
 * one, then builds and shows a fresh untitled, transparent, undimmed dialog with the loading
 * layout.
 */
package com.kd.base.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.kd.base.R

object LoadingDialog {

    /**
     * Loading
     */
    private var loadingDialog: AlertDialog? = null


    /**
     * Nothing is built while a dialog is held. The content view is set after show() so that it
     * replaces the layout the alert installs when first shown.
     */
    private fun showLoading(activity: Activity) {
        if (loadingDialog == null) {
            loadingDialog = AlertDialog.Builder(activity).create()
            loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog?.setCanceledOnTouchOutside(false)
            val window = loadingDialog?.window
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
            loadingDialog?.window?.setContentView(R.layout.dialog_loading)
            loadingDialog?.window?.setGravity(Gravity.CENTER)
            val params: WindowManager.LayoutParams? = loadingDialog?.window?.attributes
            params?.dimAmount = 0F
            loadingDialog?.window?.attributes = params
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
    }

    fun showLoadingDialog(activity: Activity) {
        cancelLoadingDialog()
        showLoading(activity)
    }

    /**
     * Loading
     */
    fun cancelLoadingDialog() {
        // When no dialog is held this does nothing; clearing the reference lets the next show
        // build a new dialog.
        loadingDialog?.dismiss()
        if (loadingDialog != null) {
            loadingDialog = null
        }
    }
}
