// Stand-in for PanelSwitchHelper com.effective.android.panel.view.panel.IPanelView (not served on Maven Central).
package com.effective.android.panel.view.panel

/** A panel that a click on its trigger view opens. */
interface IPanelView {
    fun getBindingTriggerViewId(): Int
}
