/*
 * Supplier that always returns false wherever a Boolean producer is expected.
 */
package com.tortenex.module_chat.base

object KeyboardSyncDisabled : () -> Boolean {
    override fun invoke(): Boolean = false
}
