// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnPanelChangeListener (not served on Maven Central).
package com.effective.android.panel.interfaces.listener

import com.effective.android.panel.view.panel.IPanelView

interface OnPanelChangeListener {
    /** The keyboard is now shown instead of a panel or nothing. */
    fun onKeyboard()

    /** Neither keyboard nor panel is shown. */
    fun onNone()

    fun onPanel(panel: IPanelView?)

    /** A panel was shown at a size it didn't have before (old size 0 x 0 the first time). */
    fun onPanelSizeChange(
        panel: IPanelView?,
        portrait: Boolean,
        oldWidth: Int,
        oldHeight: Int,
        width: Int,
        height: Int
    )
}
