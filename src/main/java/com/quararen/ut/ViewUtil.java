/*
 * Converts between dp and pixels using the display density of the context held by AppCache.
 */
package com.quararen.ut;

public class ViewUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest value: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density() + 0.5f);
    }

    public static int px2dip(int px) {
        return (int) (px / density() + 0.5f);
    }

    private static float density() {
        return AppCache.getContext().getResources().getDisplayMetrics().density;
    }
}
