// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.ContentScrollMeasurer (not served on Maven Central).
package com.effective.android.panel.interfaces

/**
 * When a panel pushes the content up by its height (defaultDistance), the view with
 * getScrollViewId() moves up only by getScrollDistance(defaultDistance).
 */
interface ContentScrollMeasurer {
    fun getScrollDistance(defaultDistance: Int): Int
    fun getScrollViewId(): Int
}
