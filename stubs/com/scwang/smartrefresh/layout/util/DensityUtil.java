// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.util.DensityUtil (not served on Maven Central).
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/** dp to pixel conversion with the system display density. */
public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
