// Stand-in for PanelSwitchHelper com.effective.android.panel.utils.PanelUtil (not served on Maven Central).
package com.effective.android.panel.utils

import android.content.Context

object PanelUtil {
    private const val PREFS = "panel_switch_helper"
    private const val KEY_KEYBOARD_HEIGHT = "keyboard_height"
    private const val DEFAULT_KEYBOARD_HEIGHT_DP = 240f

    /** The last soft keyboard height seen, or a 240dp estimate before any keyboard was shown. */
    @JvmStatic
    fun getKeyBoardHeight(context: Context): Int {
        val saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_KEYBOARD_HEIGHT, 0)
        return if (saved > 0) saved else DisplayUtil.dip2px(context, DEFAULT_KEYBOARD_HEIGHT_DP)
    }

    internal fun hasKeyBoardHeight(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_KEYBOARD_HEIGHT, 0) > 0

    internal fun saveKeyBoardHeight(context: Context, height: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply()
    }
}
