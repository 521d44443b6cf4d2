/*
 * Gives R.id.emoji as the view that opens the emoji panel.
 */
package com.tortenex.module_chat.base

import com.tortenex.module_chat.R

internal object EmojiPanelTriggerId : Function0<Int> {
    override fun invoke(): Int = R.id.emoji
}
