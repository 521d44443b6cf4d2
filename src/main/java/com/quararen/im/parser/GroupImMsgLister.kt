/*
 * Callback contract that receives a new group message as a GroupMsg.
 */
package com.quararen.im.parser

import com.quararen.im.been.GroupMsg

interface GroupImMsgLister {

    fun onNewMsg(msg: GroupMsg)


}
