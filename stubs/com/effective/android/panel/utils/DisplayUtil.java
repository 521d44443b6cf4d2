// Stand-in for PanelSwitchHelper com.effective.android.panel.utils.DisplayUtil (not served on Maven Central).
package com.effective.android.panel.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
