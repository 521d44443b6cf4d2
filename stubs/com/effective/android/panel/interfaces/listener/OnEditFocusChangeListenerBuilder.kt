// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder (not served on Maven Central).
package com.effective.android.panel.interfaces.listener

import android.view.View

/** Receives focus changes of the content's input field. */
class OnEditFocusChangeListenerBuilder {
    internal var focusChange: ((view: View?, hasFocus: Boolean) -> Unit)? = null

    fun onFocusChange(onFocusChange: (view: View?, hasFocus: Boolean) -> Unit) {
        focusChange = onFocusChange
    }
}
