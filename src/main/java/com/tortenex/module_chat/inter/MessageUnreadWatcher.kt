/*
 * Callback contract that receives the total unread message count.
 */
package com.tortenex.module_chat.inter

/**
 * 未读消息的总数
 */
interface MessageUnreadWatcher {
    fun updateUnread(count: Long)
}
