/*
 * Runs the block only when the message is a MessageInfo, passing it smart-cast.
 */
package com.kd.base.extension

import com.kd.base.helper.im.bean.MessageInfo
import com.quararen.im.been.IMsgBean

fun IMsgBean.checkIsMsgInfo(block: (messageInfo: MessageInfo) -> Unit) {
    if (this is MessageInfo) {
        block.invoke(this)
    }
}
