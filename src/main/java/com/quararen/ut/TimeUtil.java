/*
 * Formats a count of seconds as minutes and seconds.
 */
package com.quararen.ut;

import java.util.Locale;

public class TimeUtil {

    /** 75 seconds gives "01:15". */
    public static String getMinuteAndSecendTime(int seconds) {
        // Minutes are not capped at 59: 3,725 seconds gives "62:05". Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
