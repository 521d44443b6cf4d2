// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder (not served on Maven Central).
package com.effective.android.panel.interfaces.listener

/** Receives the soft keyboard's visibility and height (0 when hidden) as it changes. */
class OnKeyboardStateListenerBuilder {
    internal var keyboardChange: ((visible: Boolean, height: Int) -> Unit)? = null

    fun onKeyboardChange(onKeyboardChange: (visible: Boolean, height: Int) -> Unit) {
        keyboardChange = onKeyboardChange
    }
}
