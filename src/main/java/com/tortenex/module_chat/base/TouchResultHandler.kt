/*
 * Decides what happens after a voice touch result string arrives. An empty string starts recording
 * preparation at once. CHAT_DECR_COIN first consumes CHAT coins for the peer and prepares
 * recording in the callback.
 */
package com.tortenex.module_chat.base

import com.hipi.vm.LifeCircleCallBack
import com.kd.base.basevm.AuthPrivilegeVm

class TouchResultHandler(private val fragment: BaseChatFragment) :
    (String) -> Unit {
    override fun invoke(it: String) {
        // Any other string is ignored.
        when {
            it.isEmpty() -> fragment.prepareRecord()
            // Chatting costs coins: consume them first, then start recording
            it == "CHAT_DECR_COIN" -> {
                fragment.authPrivilegeVm.coinConsume(
                    AuthPrivilegeVm.DecrCoinType.CHAT.name,
                    fragment.peerId, LifeCircleCallBack(
                        fragment.lifecycle
                    ) {
                        fragment.prepareRecord()
                    }
                )
            }
        }
    }

}
