package com.kd.base.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversion for layout sizes.
 */
public class DisplayUtils {

    /**
     * dp to pixels, rounded; without a context the system density is used.
     */
    public static int dip2px(Context context, float dpValue) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        float scale = resources.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
