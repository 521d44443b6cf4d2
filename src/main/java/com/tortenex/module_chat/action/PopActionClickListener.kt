package com.tortenex.module_chat.action

/**
 * Click on one entry of a message's long-press menu; data is the message it was opened for.
 */
interface PopActionClickListener {
    fun onActionClick(position: Int, data: Any?)
}
