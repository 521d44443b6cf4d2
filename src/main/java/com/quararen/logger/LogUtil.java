/*
 * Writes to logcat through Printer objects that each hold one tag. The static d and e use the
 * default tag, and every Printer call checks Constants.DEBUG before it logs.
 */
package com.quararen.logger;

import android.util.Log;

import com.quararen.ut.constans.Constants;

/**
 * Logcat output, only while Constants.DEBUG is on. LogUtil.tag("x").d(..) logs under tag "x".
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    public static void d(String msg) {
        tag(DEFAULT_TAG).d(msg);
    }

    public static void e(String msg) {
        tag(DEFAULT_TAG).e(msg);
    }

    /**
     * Builds a new Printer on each call; it holds only the tag.
     */
    public static Printer tag(String tag) {
        return new Printer(tag);
    }

    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void d(String msg) {
            if (Constants.DEBUG) {
                // String.valueOf turns a null message into the text "null", so Log always gets a
                // string.
                Log.d(tag, String.valueOf(msg));
            }
        }

        public void e(String msg) {
            if (Constants.DEBUG) {
                Log.e(tag, String.valueOf(msg));
            }
        }
    }
}
