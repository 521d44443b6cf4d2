package com.fenrinor.base_mvvm.uitil

import android.os.SystemClock

object ClickUtil {

    private const val MIN_INTERVAL = 500L
    private var lastClick = 0L

    /**
     * False for a click within 500 ms of the last accepted one.
     */
    @JvmStatic
    fun isClickAvalible(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < MIN_INTERVAL) {
            return false
        }
        lastClick = now
        return true
    }
}
