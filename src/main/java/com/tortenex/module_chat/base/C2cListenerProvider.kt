/*
 * Supplies the chat fragment's message listener. Each message that checkIsMsgInfo accepts and
 * whose peer matches the fragment's conversation is marked read if someone else sent it, added to
 * the adapter, and scrolled into view. Gift messages also play their SVGA animation.
 */
package com.tortenex.module_chat.base

import com.kd.base.extension.checkIsMsgInfo
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.quararen.im.been.IMsgBean
import com.quararen.im.parser.ImMsgListener
import com.tencent.imsdk.TIMCallBack

class C2cListenerProvider(val fragment: BaseChatFragment) : () -> ImMsgListener {
    override fun invoke(): ImMsgListener = object : ImMsgListener {
        override fun onNewMsg(msg: IMsgBean) {
            msg.checkIsMsgInfo {
                // Messages for other conversations return here, so they are neither marked read
                // nor shown.
                if (it.peer != fragment.conversationId) {
                    return@checkIsMsgInfo
                }
                if (!it.timMessage.isSelf) {
                    it.timMessage.conversation.setReadMessage(
                        it.timMessage,
                        object : TIMCallBack {
                            override fun onError(code: Int, desc: String?) {
                            }

                            override fun onSuccess() {
                            }

                        })
                }
                fragment.mAdapter.updateNewMessageCome(it)
                fragment.moveToBottom()
                if (it.msgType == MessageInfo.MSG_TYPE_GIFT) {
                    // The cast assumes every MSG_TYPE_GIFT message is a GiftMessageInfo.
                    val giftMessageInfo = it as GiftMessageInfo
                    fragment.playSvga(giftMessageInfo.svga)
                }
            }
        }
    }
}
