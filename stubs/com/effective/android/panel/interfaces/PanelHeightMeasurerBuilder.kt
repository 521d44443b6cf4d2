// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder (not served on Maven Central).
package com.effective.android.panel.interfaces

/**
 * Height rules for the panel opened by the trigger view getPanelTriggerId: the keyboard's height
 * when synchronizeKeyboardHeight answers true and a keyboard height is known, else the default.
 */
class PanelHeightMeasurerBuilder {
    internal var syncKeyboard: (() -> Boolean)? = null
    internal var defaultHeight: (() -> Int)? = null
    internal var triggerId: (() -> Int)? = null

    fun synchronizeKeyboardHeight(synchronize: () -> Boolean) {
        syncKeyboard = synchronize
    }

    fun getTargetPanelDefaultHeight(height: () -> Int) {
        defaultHeight = height
    }

    fun getPanelTriggerId(id: () -> Int) {
        triggerId = id
    }
}
