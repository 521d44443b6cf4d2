package com.kd.base.util;

/**
 * Small helpers for file names and clicks.
 */
public class Utils {

    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * The file's extension with its dot, e.g. ".jpg"; "" when the name has none.
     */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * True when a click comes less than 500 ms after the last accepted one; false accepts it.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
