/*
 * Wraps the chat SDK's conversation calls for a chat screen. loadChatMessages turns the
 * callback-based history fetch into a suspend call. It parses each returned message with the
 * registered C2C parsers and resumes with the collected MessageInfo list, or throws on error.
 * markRead asks the SDK to mark the whole conversation as read.
 */
package com.tortenex.module_chat.mamager

import android.util.Log
import com.kd.base.helper.im.bean.MessageInfo
import com.quararen.im.ImMsgDispatcher
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class TIMChatManager {

    /**
     * Shared across calls and never cleared here: each load appends to this list, and the caller
     * gets back this same instance.
     */
    var messageList: ArrayList<MessageInfo> = arrayListOf()

    /**
     * 加载历史消息,一共有10 条
     */
    suspend fun loadChatMessages(timConversation: TIMConversation, lastMsg: TIMMessage?) = suspendCoroutine<List<MessageInfo>> {
        // Asks for at most count (10) messages, with lastMsg as the anchor passed to the SDK.
        timConversation.getMessage(count, lastMsg, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(messages: List<TIMMessage>?) {
                messages?.forEach { item ->
                    ImMsgDispatcher.c2cMsgParsers.forEach {
                        val messageInfo = it.parse(item)
                        if (messageInfo is MessageInfo) {
                            messageList.add(messageInfo)
                        }
                    }
                }
                it.resume(messageList)
            }

            // The caller's error path takes a failed fetch.
            override fun onError(code: Int, desc: String?) {
                it.resumeWithException(IllegalStateException("getMessage failed: $code $desc"))
            }
        })
    }


    fun markRead(timConversation: TIMConversation) {
        // The SDK is only called when the conversation has unread messages. The result is only
        // logged.
        if (timConversation.unreadMessageNum > 0) {
            timConversation.setReadMessage(null, object : TIMCallBack {
                override fun onSuccess() {
                    Log.d("jdoe", "设置该会话所有消息为已读成功")
                }

                override fun onError(code: Int, desc: String?) {
                    Log.d("jdoe", "设置该会话所有消息为已读失败")

                }
            })
        }
    }

    companion object {
        //单次拉取消息的量
        const val count: Int = 10
        //单次拉取消息时间间隔
        const val msgTimeWithInterval: Long = 5 * 60L
    }

}
