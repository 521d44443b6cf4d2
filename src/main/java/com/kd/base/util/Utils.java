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
     * True when the click may go ahead: at least 500 ms passed since the last accepted one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
