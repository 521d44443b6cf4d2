/*
 * When the input field gains focus, the fragment scrolls to the bottom through moveToBottom.
 * Losing focus does nothing.
 */
package com.tortenex.module_chat.base

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder

class EditFocusConfigurer(private val fragment: BaseChatFragment) : (OnEditFocusChangeListenerBuilder) -> Unit {
    override fun invoke(builder: OnEditFocusChangeListenerBuilder) {
        builder.onFocusChange { _, hasFocus ->
            if (hasFocus) {
                fragment.moveToBottom()
            }
        }
    }
}
