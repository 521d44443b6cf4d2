package com.quararen.ut;

public class ScreenUtil {

    /** Screen width in pixels. */
    public static int getScreenWidth() {
        return AppCache.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
