/*
 * Turns an incoming one-to-one chat message from the Tencent IM SDK into one of the app's message
 * beans. parse looks only at the message's first element and picks a bean by that element's type:
 * text, image, sound, or a custom element. For a custom element, the UTF-8 JSON payload's numeric
 * "type" is matched against CustomMessageEnum values. Every bean gets the same envelope copied
 * from the message (own-message flag, timestamp, sender, status code and the message itself), plus
 * fields specific to its type. A null result means no bean was made for the message.
 */
package com.kd.base.helper.im

import android.text.TextUtils
import com.kd.base.helper.im.bean.AudioMessageInfo
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.helper.im.bean.PicMessageInfo
import com.kd.base.helper.im.bean.TextMessageInfo
import com.kd.base.helper.im.bean.WXCardMessageInfo
import com.kd.base.helper.im.bean.WXExchangeMessageInfo
import com.quararen.im.been.IMsgBean
import com.quararen.im.parser.C2cMsgParser
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMImageElem
import com.tencent.imsdk.TIMImageType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem
import com.tencent.imsdk.TIMTextElem
import org.json.JSONObject
import kotlin.text.Charsets

/**
 * Des: 单聊消息解析出来
 */
class C2cMessageParser : C2cMsgParser {

    /**
     * Returns null when the message has no elements, the element type is null or unhandled, a
     * custom payload is empty or has an unknown type, its "data" object is missing, or an exchange
     * was accepted. The return statements inside the apply and let blocks leave parse itself,
     * because those functions are inline.
     */
    override fun parse(msg: TIMMessage): IMsgBean? {


        // Only element 0 is read, so for a message holding text followed by an image, only the
        // text bean is produced.
        if (msg.elementCount > 0) {
            val element = msg.getElement(0)

            // A null element type ends parse with null instead of matching a branch.
            when (element.type ?: return null) {
                TIMElemType.Text -> {
                    return TextMessageInfo().apply {
                        val textElem = element as TIMTextElem
                        this.text = textElem.text
                        this.self = msg.isSelf
                        this.msgType = MessageInfo.MSG_TYPE_TEXT
                        this.msgTime = msg.timestamp()
                        this.timMessage = msg
                        this.peer = msg.sender
                        // status keeps the numeric code taken from the SDK status value, not the
                        // status object.
                        this.status = msg.status().status
                    }
                }
                TIMElemType.Image -> {
                    return PicMessageInfo().apply {
                        val imageInfo = element as TIMImageElem

                        // Each image variant is inspected in list order. Entries with a null type
                        // are skipped by return@forEach, which moves on to the next entry and does
                        // not leave parse.
                        imageInfo.imageList.forEach {
                            when (it.type ?: return@forEach) {
                                // If the list held two thumbnails, the later one would overwrite
                                // thump. If it holds none, thump keeps whatever default the bean
                                // gives it.
                                TIMImageType.Thumb -> {
                                    val item = PicMessageInfo.ImgBean()
                                    // The SDK sizes are converted with toInt() to fit the bean's
                                    // Int fields.
                                    item.imgWidth = it.width.toInt()
                                    item.imgHeight = it.height.toInt()
                                    item.picUrl = it.url
                                    this.thump = item
                                }
                                TIMImageType.Original -> {
                                    val item = PicMessageInfo.ImgBean()
                                    item.imgWidth = it.width.toInt()
                                    item.imgHeight = it.height.toInt()
                                    item.picUrl = it.url
                                    this.origin = item
                                }
                                else -> {
                                }
                            }
                        }

                        this.self = msg.isSelf
                        this.msgType = MessageInfo.MSG_TYPE_IMAGE
                        this.msgTime = msg.timestamp()
                        this.timMessage = msg
                        this.peer = msg.sender
                        this.status = msg.status().status
                    }
                }
                TIMElemType.Sound -> {

                    return AudioMessageInfo().apply {
                        val sound = element as TIMSoundElem
                        // The bean takes the element's path and duration as given. Nothing is
                        // downloaded here.
                        this.audioPath = sound.path
                        this.duration = sound.duration
                        this.self = msg.isSelf
                        this.msgType = MessageInfo.MSG_TYPE_AUDIO
                        this.msgTime = msg.timestamp()
                        this.timMessage = msg
                        this.peer = msg.sender
                        this.status = msg.status().status
                    }
                }
                TIMElemType.Custom -> {
                    // The custom payload bytes are decoded as UTF-8. An empty byte array decodes
                    // to an empty string, and parse then returns null.
                    val content = (element as TIMCustomElem).data.toString(Charsets.UTF_8)
                    if (TextUtils.isEmpty(content)) {
                        return null
                    }
                    // The JSONObject constructor throws JSONException when the text is not a JSON
                    // object, and parse does not catch it.
                    val objContent = JSONObject(content)
                    // optInt gives 0 when "type" is missing or not numeric. That value matches no
                    // CustomMessageEnum value, so control reaches the final null. For example,
                    // {"type":2203,"data":{...}} takes the GIFT branch.
                    val type = objContent.optInt("type")
                    if (type == CustomMessageEnum.WECHATCARD.value) {
                        //微信消息
                        return WXCardMessageInfo().apply {

                            // Without a "data" object, parse returns null rather than a card with
                            // empty fields.
                            val data = objContent.optJSONObject("data") ?: return null
                            this.self = msg.isSelf
                            this.msgType = MessageInfo.MSG_TYPE_CARD
                            this.msgTime = msg.timestamp()
                            this.timMessage = msg
                            this.peer = msg.sender
                            this.status = msg.status().status
                            // value keeps the whole raw JSON string next to the fields read from
                            // it.
                            this.value = content
                            this.text = data.optString("text")
                            // isExchange is stored as a string, not a Boolean.
                            this.isExchange = data.optString("isExchange")
                        }
                    } else if (type == CustomMessageEnum.WECHATEXCHANGESEDN.value) {
                        //微信消息
                        return WXExchangeMessageInfo().apply {

                            val data = objContent.optJSONObject("data") ?: return null
                            this.self = msg.isSelf
                            this.msgType = MessageInfo.MSG_TYPE_WXEXC_SEND
                            this.msgTime = msg.timestamp()
                            this.timMessage = msg
                            this.peer = msg.sender
                            this.status = msg.status().status
                            this.value = content
                            this.content = data.optString("content")
                        }
                    }else if (type == CustomMessageEnum.WECHATEXCHANGEACCEPT.value) {
                        //微信消息
                        val data = objContent.optJSONObject("data")?.let {
                            // optBoolean gives false when "isAgree" is missing, so such a payload
                            // is treated as a refusal and does produce a bean. For example,
                            // {"type":2202,"data":{"content":"c"}} gives a bean with agree false,
                            // while {"type":2202,"data":{"isAgree":true}} ends at the return
                            // below.
                            val isAgree = it.optBoolean("isAgree")
                            if (isAgree == false){
                                //只有不同意时才生成消息
                               return WXExchangeMessageInfo().apply {


                                   val data = objContent.optJSONObject("data") ?: return null
                                   this.self = msg.isSelf
                                   this.msgType = MessageInfo.MSG_TYPE_WXEXC_ACCEPT
                                   this.msgTime = msg.timestamp()
                                   this.timMessage = msg
                                   this.peer = msg.sender
                                   this.status = msg.status().status
                                   this.value = content
                                   this.content = data.optString("content")
                                   this.agree = isAgree

                               }
                            }

                            // An accepted exchange yields no bean. If "data" is absent, this let
                            // block never runs, and the branch falls through to the final null.
                            return null
                        }



                    } else if (type == CustomMessageEnum.WECHATEXCHANGEACCEPT.value) {
                        //微信消息
                        return WXExchangeMessageInfo().apply {

                            val data = objContent.optJSONObject("data")?.let {
                                val isAgree = it.optBoolean("isAgree")
                                if (isAgree == false){
                                    //只有不同意时才生成消息
                                    it
                                }else{
                                    null
                                }
                            } ?: return null

                            this.self = msg.isSelf
                            this.msgType = MessageInfo.MSG_TYPE_WXEXC_ACCEPT
                            this.msgTime = msg.timestamp()
                            this.timMessage = msg
                            this.peer = msg.sender
                            this.status = msg.status().status
                            this.value = content
                            this.content = data.optString("content")
                            this.agree = false
                        }
                    } else if (type == CustomMessageEnum.GIFT.value) {
                        // If "data" is missing, let is skipped and parse returns null. Otherwise
                        // absent numeric fields become 0 through optLong and optInt, and absent
                        // strings become empty.
                        return objContent.optJSONObject("data")?.let { data ->
                            GiftMessageInfo().apply {
                                this.self = msg.isSelf
                                this.msgType = MessageInfo.MSG_TYPE_GIFT
                                this.msgTime = msg.timestamp()
                                this.timMessage = msg
                                this.peer = msg.sender
                                this.status = msg.status().status
                                this.value = content
                                this.img = data.optString("img")
                                this.price = data.optLong("price")
                                this.id = data.optInt("id")
                                this.svga = data.optString("svga")
                                this.count = data.optInt("count")
                                this.name = data.optString("name")

                            }
                        }

                    }
                }
                else -> {
                }
            }
        }


        // Reached when there are no elements, for element types other than the four handled, for
        // unknown custom types, and for a 2202 payload without "data".
        return null
    }
}
