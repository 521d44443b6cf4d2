/*
 * Suspending contract that parses a group TIMMessage into a GroupMsg, or null.
 */
package com.quararen.im.parser

import com.quararen.im.been.GroupMsg
import com.tencent.imsdk.TIMMessage

//不同平台 群消息的一些解析
interface GroupImParser {

    suspend fun parseTIMElem(msg: TIMMessage): GroupMsg?

}
