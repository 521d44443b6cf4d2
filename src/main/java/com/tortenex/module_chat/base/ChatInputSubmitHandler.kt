/*
 * Decides from the result string it receives whether the typed chat text goes out at once or only
 * after a coin charge. Any other string leaves the input untouched.
 */
package com.tortenex.module_chat.base

import android.widget.EditText
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.basevm.AuthPrivilegeVm
import com.kd.base.helper.MessageInfoUtil
import com.tortenex.module_chat.R

internal class ChatInputSubmitHandler(
    val fragment: BaseChatFragment
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Empty result: send right away; "CHAT_DECR_COIN": consume coins first, then send
        if (it.isEmpty()) {
            val text = fragment.requireView().findViewById<EditText>(R.id.inputEt).text.toString().trim()
            fragment.sendMessage(MessageInfoUtil.buildTextMessage(text))
            fragment.requireView().findViewById<EditText>(R.id.inputEt).text.clear()
        } else if (it == "CHAT_DECR_COIN") {
            // The callback is tied to the fragment lifecycle. When the charge reports back,
            // CoinConsumeCallback repeats the same read, send and clear steps.
            fragment.authPrivilegeVm.coinConsume(
                AuthPrivilegeVm.DecrCoinType.CHAT.name,
                fragment.peerId,
                LifeCircleCallBack(
                    fragment.lifecycle,
                    CoinConsumeCallback(this)
                )
            )
        }
    }
}
