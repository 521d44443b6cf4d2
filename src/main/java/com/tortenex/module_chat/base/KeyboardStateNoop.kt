/*
 * Configures the keyboard-state listener builder with no callbacks, so keyboard state changes go
 * unhandled.
 */
package com.tortenex.module_chat.base

import com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder

object KeyboardStateNoop : (OnKeyboardStateListenerBuilder) -> Unit {
    override fun invoke(builder: OnKeyboardStateListenerBuilder) {}
}
