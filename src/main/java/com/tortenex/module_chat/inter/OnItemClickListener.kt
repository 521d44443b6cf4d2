package com.tortenex.module_chat.inter

import android.view.View
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.helper.im.bean.WXCardMessageInfo

/**
 * Taps on the rows of the chat list, reported by the view holders with the row's position.
 */
interface OnItemClickListener {
    fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo)
    fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo)
    fun reSendFailMessage(view: View, position: Int, messageInfo: MessageInfo)
    fun onExchangeCardAgree(position: Int, messageInfo: MessageInfo)
    fun onExchangeCardReject(position: Int, messageInfo: MessageInfo)
    fun onPlaySvga(position: Int, messageInfo: GiftMessageInfo)
    fun onRecharge(position: Int, messageInfo: WXCardMessageInfo)
}
