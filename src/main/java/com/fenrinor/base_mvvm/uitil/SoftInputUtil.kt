package com.fenrinor.base_mvvm.uitil

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {

    /**
     * Hides the keyboard if a view of this activity has the focus.
     */
    @JvmStatic
    fun hideSoftInputView(activity: Activity) {
        val focus = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
