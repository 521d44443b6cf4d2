/*
 * Contract for parsing a system TIMMessage into an IMsgBean, or null.
 */
package com.quararen.im.parser

import com.quararen.im.been.IMsgBean
import com.tencent.imsdk.TIMMessage

//不同平台 系统消息的一些解析
interface SystemImParser {

    fun parse(timMsg: TIMMessage):IMsgBean?

}
