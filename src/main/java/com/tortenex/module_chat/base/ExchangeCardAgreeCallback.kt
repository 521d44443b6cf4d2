/*
 * Finishes an agreed card exchange after the privilege check. An empty result sends an
 * exchangeWechat request with the peer as fromUid and the current user as uid, and any other
 * result does nothing. When that request reports back, the inner callback removes the card message
 * from both the IM store and the adapter list.
 */
package com.tortenex.module_chat.base

import com.hipi.vm.LifeCircleCallBack
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.bean.MessageInfo

internal class ExchangeCardAgreeCallback(
    private val listener: ChatItemClickListener,
    private val messageInfo: MessageInfo,
    private val position: Int
) : Function1<String, Unit> {
    override fun invoke(result: String) {
        if (result.isEmpty()) {
            val map = linkedMapOf<String, Any>()
            map["fromUid"] = listener.fragment.peerId
            map["uid"] = UserInfoManager.userId
            listener.fragment.chatVm.exchangeWechat(
                map,
                LifeCircleCallBack(
                    listener.fragment.lifecycle,
                    ExchangeWechatRemoveCallback()
                )
            )
        }
    }

    // Once the exchange went through, the card message is dropped from the chat
    private inner class ExchangeWechatRemoveCallback : Function1<String, Unit> {
        override fun invoke(result: String) {
            messageInfo.timMessage.remove()
            // The card's row now, as rows may have been added above it since the tap.
            val position = listener.fragment.mAdapter.mDataSource.indexOf(messageInfo)
            // If the card is already gone from the list, nothing is removed or notified, so the
            // adapter is never told about position -1.
            if (position < 0) return
            listener.fragment.mAdapter.mDataSource.remove(messageInfo)
            listener.fragment.mAdapter.notifyItemRemoved(position)
            listener.fragment.mAdapter.notifyItemRangeChanged(
                position,
                listener.fragment.mAdapter.mDataSource.size - position
            )
        }
    }
}
