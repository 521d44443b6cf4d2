package com.quararen.im

import com.quararen.im.parser.C2cMsgParser
import com.quararen.im.parser.ImMsgInterceptor
import com.quararen.im.parser.ImMsgListener
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Turns new IM messages into beans and hands them on. A C2C message goes through every C2C
 * parser; each bean is offered to the C2C interceptor and, unless it returns true, to every C2C
 * listener. Group and system messages have no parsers in this app, so their interceptors only
 * stay registered.
 */
object ImMsgDispatcher {

    @JvmField
    val c2cMsgParsers: MutableList<C2cMsgParser> = CopyOnWriteArrayList()

    private val c2cListeners = CopyOnWriteArrayList<ImMsgListener>()

    private var groupImMsgInterceptor: ImMsgInterceptor? = null
    private var sysImMsgInterceptor: ImMsgInterceptor? = null
    private var c2cImMsgInterceptor: ImMsgInterceptor? = null

    fun getC2cMsgParsers(): MutableList<C2cMsgParser> = c2cMsgParsers

    fun setGroupImMsgInterceptor(interceptor: ImMsgInterceptor) {
        groupImMsgInterceptor = interceptor
    }

    fun setSysImMsgInterceptor(interceptor: ImMsgInterceptor) {
        sysImMsgInterceptor = interceptor
    }

    fun setC2CimMsgInterceptor(interceptor: ImMsgInterceptor) {
        c2cImMsgInterceptor = interceptor
    }

    fun addC2CListener(listener: ImMsgListener) {
        c2cListeners.addIfAbsent(listener)
    }

    fun removeC2CListener(listener: ImMsgListener) {
        c2cListeners.remove(listener)
    }

    internal fun dispatch(msgs: List<TIMMessage>) {
        for (msg in msgs) {
            if (msg.conversation.type != TIMConversationType.C2C) continue
            for (parser in c2cMsgParsers) {
                val bean = parser.parse(msg) ?: continue
                if (c2cImMsgInterceptor?.onNewMsg(bean) == true) continue
                c2cListeners.forEach { it.onNewMsg(bean) }
            }
        }
    }
}
