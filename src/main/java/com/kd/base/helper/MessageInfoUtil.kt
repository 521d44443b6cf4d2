/*
 * Builds outgoing chat messages for display. Each method wraps the content in a new Tencent IM
 * TIMMessage with one element, then fills the matching MessageInfo subclass: sent by self, in the
 * sending state, timed from the new message's timestamp, with the current user's id as peer. Text,
 * image and audio use the SDK's own element types. The WeChat card, WeChat exchange and gift kinds
 * are serialized by CustomMessageUtil into a string; its bytes fill a custom element, and the
 * string is also kept in the info's value field. The object holds no state, and none of these
 * methods sends anything.
 */
package com.kd.base.helper

import com.kd.base.helper.im.CustomMessageUtil
import com.kd.base.helper.im.bean.AudioMessageInfo
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.helper.im.bean.PicMessageInfo
import com.kd.base.helper.im.bean.TextMessageInfo
import com.kd.base.helper.im.bean.WXCardMessageInfo
import com.kd.base.helper.im.bean.WXExchangeMessageInfo
import com.kd.base.model.message.GiftModel
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem
import com.tencent.imsdk.TIMTextElem

object MessageInfoUtil{

    /**
     * 构建文本消息
     * @param text String
     * @return MessageInfo
     */
    fun buildTextMessage(text: String): MessageInfo {
        val messageInfo = TextMessageInfo()
        // The SDK message is created first so that its timestamp can be copied into msgTime
        // further down.
        val timMessage = TIMMessage()
        val timTextElem = TIMTextElem()
        timTextElem.setText(text)
        timMessage.addElement(timTextElem)
        messageInfo.timMessage = timMessage
        // Every builder in this object sets self, customInt, msgTime, status and peer the same
        // way; only msgType and the payload fields differ.
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_TEXT
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();
        // The text is stored both in the SDK element and on the info object.
        messageInfo.text = text
        return messageInfo
    }

    /**
     * 构建图片消息
     * @param picPath String
     * @return MessageInfo
     */
    fun buildImageMessage(picPath: String): MessageInfo {
        val messageInfo = PicMessageInfo()
        val timMessage = TIMMessage()
        val timImageElem = TIMImageElem()
        // The element receives only the local file path here.
        timImageElem.setPath(picPath)
        timMessage.addElement(timImageElem)
        messageInfo.timMessage = timMessage
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_IMAGE
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();

        // One ImgBean serves as both origin and thumbnail, so both point at the local file and
        // share the same measured size.
        val imgBean = PicMessageInfo.ImgBean()
        imgBean.picUrl = picPath
        //获取图片大小信息
        val imageSizeArray = ImageMeasureUtil.getImageSize(picPath)
        imgBean.imgWidth = imageSizeArray[0]
        imgBean.imgHeight = imageSizeArray[1]
        messageInfo.origin = imgBean
        messageInfo.thump = imgBean
        return messageInfo
    }

    /**
     * 构建语音消息
     * @param audioPath String
     * @param duration Long
     * @return MessageInfo
     */
    fun buildAudioMessage(audioPath: String, duration: Long): MessageInfo {
        val messageInfo = AudioMessageInfo()
        val timMessage = TIMMessage()
        val timSoundElem = TIMSoundElem()
        // The path and duration go both into the sound element and onto the info. The duration is
        // passed through unchanged in whatever unit the caller used.
        timSoundElem.path = audioPath
        timSoundElem.duration = duration
        timMessage.addElement(timSoundElem)
        messageInfo.timMessage = timMessage
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_AUDIO
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();

        messageInfo.audioPath = audioPath
        messageInfo.duration = duration

        return messageInfo
    }

    /**
     * 构建微信卡片信息
     * @param weChatNum String
     * @return MessageInfo
     */
    fun buildWeChatCard(weChatNum: String): MessageInfo{
        // CustomMessageUtil turns the WeChat number into the payload string. toByteArray encodes
        // it as UTF-8 for the custom element.
        val content = CustomMessageUtil.buildWeChatCard(weChatNum)
        val messageInfo = WXCardMessageInfo()
        val timMessage = TIMMessage()
        val timCustomElem = TIMCustomElem()
        timCustomElem.data = content.toByteArray()
        timMessage.addElement(timCustomElem)
        messageInfo.timMessage = timMessage
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_CARD
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();

        // value keeps the serialized payload and text keeps the plain number, so the info holds
        // both forms.
        messageInfo.value = content
        messageInfo.text = weChatNum
        return messageInfo
    }

    /**
     * 微信交换信息-发起
     * @param content String
     * @return MessageInfo
     */
    fun buildWeChatExchangeSend(content: String): MessageInfo {
        // The request and the answer below both use WXExchangeMessageInfo; msgType is the only
        // field that tells them apart.
        val info = CustomMessageUtil.buildWeChatExchangeSend(content)
        val messageInfo =WXExchangeMessageInfo()
        val timMessage = TIMMessage()
        val timCustomElem = TIMCustomElem()
        timCustomElem.data = info.toByteArray()
        timMessage.addElement(timCustomElem)
        messageInfo.value = info
        messageInfo.timMessage = timMessage
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_WXEXC_SEND
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();

        messageInfo.content = content
        return messageInfo
    }

    /**
     * 微信交换信息-应答
     * @param content String
     * @param isAgree Boolean
     * @return MessageInfo
     */
    fun buildWeChatExchangeAccept(content: String, isAgree: Boolean): MessageInfo {
        // isAgree is encoded into the payload and also kept in the agree field.
        val info = CustomMessageUtil.buildWeChatExchangeAccept(content, isAgree)
        val messageInfo =WXExchangeMessageInfo()
        val timMessage = TIMMessage()
        val timCustomElem = TIMCustomElem()
        timCustomElem.data = info.toByteArray()
        timMessage.addElement(timCustomElem)
        messageInfo.agree = isAgree
        messageInfo.value = info
        messageInfo.timMessage = timMessage
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_WXEXC_ACCEPT
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();

        messageInfo.content = content
        return messageInfo
    }

    /**
     * 构建礼物
     * @param giftModel GiftModel
     * @return MessageInfo
     */
    fun buildGift(giftModel: GiftModel): MessageInfo {
        // All six gift fields go into the payload in this order. They are then copied one by one
        // onto the info, so it holds the same values without parsing value.
        val info = CustomMessageUtil.buildGift(giftModel.img, giftModel.price, giftModel.id, giftModel.svga, giftModel.count, giftModel.name)
        val messageInfo = GiftMessageInfo()
        val timMessage = TIMMessage()
        val timCustomElem = TIMCustomElem()
        timCustomElem.data = info.toByteArray()
        timMessage.addElement(timCustomElem)
        messageInfo.timMessage = timMessage
        messageInfo.self = true
        messageInfo.customInt = 0
        messageInfo.msgTime = timMessage.timestamp()
        messageInfo.msgType = MessageInfo.MSG_TYPE_GIFT
        messageInfo.status = MessageInfo.MSG_STATUS_SENDING
        messageInfo.peer = UserInfoManager.getUserId();
        messageInfo.value = info

        messageInfo.img = giftModel.img
        messageInfo.price = giftModel.price
        messageInfo.id = giftModel.id
        messageInfo.svga = giftModel.svga
        messageInfo.count = giftModel.count
        messageInfo.name = giftModel.name
        return messageInfo
    }
}
