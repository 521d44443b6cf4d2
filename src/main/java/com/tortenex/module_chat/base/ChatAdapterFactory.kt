/*
 * Builds and returns a new ChatAdapter each time it is invoked.
 */
package com.tortenex.module_chat.base

import com.tortenex.module_chat.adapter.ChatAdapter

internal object ChatAdapterFactory : Function0<ChatAdapter> {
    override fun invoke(): ChatAdapter = ChatAdapter()
}
