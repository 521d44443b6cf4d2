/*
 * Turns taps on chat rows into actions on the owning BaseChatFragment and keeps no state of its
 * own. Each callback reads or changes the fragment's adapter list, authPrivilegeVm or peerId. A
 * card-exchange reply either goes through a privilege check that ends in ExchangeCardAgreeCallback
 * or removes the card row directly.
 */
package com.tortenex.module_chat.base

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.kd.base.basevm.SpotOrigin
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.helper.im.bean.WXCardMessageInfo
import com.hipi.vm.LifeCircleCallBack
import com.tortenex.module_chat.R
import com.tortenex.module_chat.inter.OnItemClickListener
import com.quararen.prouter.PRouter

class ChatItemClickListener(internal val fragment: BaseChatFragment) : OnItemClickListener {

    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
        fragment.showItemPopMenu(position, messageInfo, view)
    }

    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
        // The uid passed is always equal to messageInfo.peer, because in the else branch the two
        // ids already match.
        if (UserInfoManager.userId != messageInfo.peer) {
            val postcard =
                ARouter.getInstance().build("/user/detail").withString("uid", messageInfo.peer)
            PRouter.openUrl(fragment.context, postcard)
        } else {
            val postcard =
                ARouter.getInstance().build("/user/detail")
                    .withString("uid", UserInfoManager.userId)
            PRouter.openUrl(fragment.context, postcard)
        }
    }

    override fun reSendFailMessage(view: View, position: Int, messageInfo: MessageInfo) {
        // The sending status is set and pushed to the row before the send is retried.
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        fragment.mAdapter.updateSelfSendMessageStatus(messageInfo)
        fragment.realSendMessage(messageInfo)
    }

    override fun onExchangeCardAgree(position: Int, messageInfo: MessageInfo) {
        // Checks the CHAT_CARD_REPLY privilege for the peer. ExchangeCardAgreeCallback holds the
        // tapped message and goes on with the exchange only when the check returns an empty
        // string.
        fragment.authPrivilegeVm.authPrivilege(
            "CHAT_CARD_REPLY",
            fragment.peerId,
            SpotOrigin.PAGE_CHAT.name,
            LifeCircleCallBack(
                fragment.lifecycle,
                ExchangeCardAgreeCallback(this, messageInfo, position)
            )
        )
    }

    override fun onExchangeCardReject(position: Int, messageInfo: MessageInfo) {
        //拒绝交换，从好友聊天中直接移除
        messageInfo.timMessage.remove()
        fragment.mAdapter.mDataSource.remove(messageInfo)
        fragment.mAdapter.notifyItemRemoved(position)
        // Rows after the removed one shift up, so they are rebound. For example, removing position
        // 3 from a 10-row list leaves 9 rows and refreshes 9 - 3 = 6 rows starting at 3.
        fragment.mAdapter.notifyItemRangeChanged(
            position,
            fragment.mAdapter.mDataSource.size - position
        )
        val contentText = fragment.getString(R.string.ExchangeCard_content2)
        fragment.sendWeChatExchangeAccept(contentText, false)
    }

    override fun onPlaySvga(position: Int, messageInfo: GiftMessageInfo) {
        fragment.playSvga(messageInfo.svga)
    }

    override fun onRecharge(position: Int, messageInfo: WXCardMessageInfo) {
        val timMessage = messageInfo.timMessage
        // The VIP dialog appears only when all of these hold: the card came from the peer,
        // isExchange is "1", the user's gender is not "2" and vip is "0". Otherwise the tap does
        // nothing.
        if (!timMessage.isSelf) {
            if (messageInfo.isExchange == "1") {
                if (UserInfoManager.gender != 2.toString() && UserInfoManager.vip == "0") {
                    fragment.authPrivilegeVm.showVipDialog(
                        SpotOrigin.PAGE_CHAT.name,
                        fragment.peerId
                    )
                }
            }
        }
    }
}
