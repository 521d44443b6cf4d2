package com.quararen.im.been

import com.tencent.imsdk.TIMMessage

/**
 * A parsed IM message: its action key (what listeners switch on) and the message it came from.
 */
interface IMsgBean {
    fun getAction(): String
    fun getTimMsg(): TIMMessage
}
