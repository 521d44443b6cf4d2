/*
 * Sends the chat input once a coin charge reports back and ignores the result string. It reads and
 * trims inputEt, sends the text as a message, then clears the field.
 */
package com.tortenex.module_chat.base

import android.widget.EditText
import com.kd.base.helper.MessageInfoUtil
import com.tortenex.module_chat.R

internal class CoinConsumeCallback(private val handler: ChatInputSubmitHandler) : Function1<String, Unit> {
    override fun invoke(it: String) {
        val text = handler.fragment.requireView().findViewById<EditText>(R.id.inputEt).text.toString().trim()
        handler.fragment.sendMessage(MessageInfoUtil.buildTextMessage(text))
        handler.fragment.requireView().findViewById<EditText>(R.id.inputEt).text.clear()
    }
}
