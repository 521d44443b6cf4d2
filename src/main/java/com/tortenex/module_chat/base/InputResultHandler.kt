/*
 * Decides what happens after a chat action result string arrives. An empty string opens the album
 * at once. CHAT_DECR_COIN first consumes CHAT coins for the peer and opens the album in the
 * callback.
 */
package com.tortenex.module_chat.base

import com.hipi.vm.LifeCircleCallBack
import com.kd.base.basevm.AuthPrivilegeVm

class InputResultHandler(private val fragment: BaseChatFragment) :
    (String) -> Unit {
    override fun invoke(it: String) {
        // Any other string is ignored.
        when {
            it.isEmpty() -> fragment.openAlbum()
            // Chatting costs coins: consume them first, then open the album
            it == "CHAT_DECR_COIN" -> {
                fragment.authPrivilegeVm.coinConsume(
                    AuthPrivilegeVm.DecrCoinType.CHAT.name,
                    fragment.peerId, LifeCircleCallBack(
                        fragment.lifecycle
                    ) {
                        fragment.openAlbum()
                    }
                )
            }
        }
    }

}
