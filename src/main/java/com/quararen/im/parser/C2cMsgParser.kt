/*
 * Contract for parsing a private TIMMessage into an IMsgBean, or null.
 */
package com.quararen.im.parser

import com.quararen.im.been.IMsgBean
import com.tencent.imsdk.TIMMessage

//不同平台 私有消息的一些解析
interface C2cMsgParser {

    fun parse(timMsg: TIMMessage): IMsgBean?

}
