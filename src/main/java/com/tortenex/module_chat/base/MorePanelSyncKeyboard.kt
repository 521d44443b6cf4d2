/*
 * Returns false, which turns off keyboard-height sync for the more panel.
 */
package com.tortenex.module_chat.base

internal object MorePanelSyncKeyboard : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
