/*
 * Builds pages of rows from the SDK's local conversations. getConversation keeps the C2C
 * conversations, suspends on each one in turn to fetch its newest message, and drops those without
 * one. Each message is turned into short text through the dispatcher's parsers. All rows are
 * sorted newest first and PAGE_COUNT of them are sliced from the given index. Every call rebuilds
 * and re-sorts the whole list, so seq is an index into that fresh order, and next is where the
 * following slice starts.
 */
package com.tortenex.module_chat.mamager

import com.kd.base.helper.im.bean.AudioMessageInfo
import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.helper.im.bean.PicMessageInfo
import com.kd.base.helper.im.bean.TextMessageInfo
import com.kd.base.helper.im.bean.WXCardMessageInfo
import com.kd.base.helper.im.bean.WXExchangeMessageInfo
import com.kd.base.model.message.ConversationItem
import com.quararen.im.ImMsgDispatcher
import com.quararen.ut.AppCache
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.tortenex.module_chat.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The logged-in user's private conversations for the message tab, newest message first, by pages.
 */
class TIMConverManager {

    /** One page; next is the seq that asks for the page after it. */
    class ConversationPage(val next: Long, val list: List<ConversationItem>)

    /**
     * The page starting at seq (0 for the first). Conversations without messages are left out.
     */
    suspend fun getConversation(seq: Long): ConversationPage {
        /**
         * All rows are gathered before sorting, because the order depends on every conversation's
         * last message.
         */
        val items = ArrayList<ConversationItem>()
        TIMManager.getInstance().conversationList
            .filter { it.type == TIMConversationType.C2C }
            .forEach { conversation ->
                val last = lastMessage(conversation) ?: return@forEach
                items.add(ConversationItem().apply {
                    timConversation = conversation
                    peer = conversation.peer
                    lastMessage = summary(last)
                    // The same timestamp drives both the sort and the time shown on the row.
                    timestamp = last.timestamp()
                    unreadMessageNum = conversation.unreadMessageNum
                })
            }
        /**
         * A null timestamp counts as 0, which puts the row last.
         */
        items.sortByDescending { it.timestamp ?: 0L }
        /**
         * Clamped into range. With 45 rows, seq 40 returns rows 40 to 44 with next 45; seq 60
         * returns an empty page with next 45; a negative seq reads from 0.
         */
        val from = seq.coerceIn(0L, items.size.toLong()).toInt()
        val to = minOf(items.size, from + PAGE_COUNT)
        /**
         * toList copies the slice, so the page does not depend on items.
         */
        return ConversationPage(to.toLong(), items.subList(from, to).toList())
    }

    /**
     * suspendCoroutine turns the callback into a suspension, so the conversations are queried one
     * after another, not at the same time.
     */
    private suspend fun lastMessage(conversation: TIMConversation) = suspendCoroutine<TIMMessage?> {
        // A count of 1 with no starting message asks for the newest message only.
        conversation.getMessage(1, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(msgs: List<TIMMessage>?) {
                // An empty or null result resumes with null, and the conversation is skipped.
                it.resume(msgs?.firstOrNull())
            }

            override fun onError(code: Int, desc: String?) {
                // On an error only this conversation is left out; the page itself still builds.
                it.resume(null)
            }
        })
    }

    /** The row's text for a message, as the chat shows it in short. */
    private fun summary(msg: TIMMessage): String {
        val context = AppCache.getContext()
        // The first parser whose result matches one of these types decides the text; any other
        // result moves on to the next parser.
        ImMsgDispatcher.c2cMsgParsers.forEach { parser ->
            when (val info = parser.parse(msg)) {
                is TextMessageInfo -> return info.text ?: ""
                is PicMessageInfo -> return context.getString(R.string.conversation_pic)
                is AudioMessageInfo -> return context.getString(R.string.conversation_audio)
                is GiftMessageInfo -> return context.getString(R.string.conversation_gift) + (info.name ?: "")
                is WXCardMessageInfo -> return context.getString(R.string.conversation_wechat)
                is WXExchangeMessageInfo -> return info.content ?: ""
            }
        }
        // When no parser matches, the row is still listed, with empty text.
        return ""
    }

    /**
     * MessageFragment compares a page's size with PAGE_COUNT to decide whether more pages follow.
     */
    companion object {
        /** Conversations per page. */
        const val PAGE_COUNT: Int = 20
    }
}
