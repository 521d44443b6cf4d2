package com.fenrinor.player.utils

import java.util.Locale

object PalyerUtil {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on. Negative values show as 00:00.
     */
    @JvmStatic
    fun formatTime(time: Long): String {
        val totalSeconds = if (time > 0) time / 1000 else 0
        val hours = totalSeconds / 3600
        val minutes = totalSeconds / 60 % 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
