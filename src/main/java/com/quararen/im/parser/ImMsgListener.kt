/*
 * Callback contract told of a new IMsgBean, with no way to intercept it.
 */
package com.quararen.im.parser

import com.quararen.im.been.IMsgBean

interface ImMsgListener {

    fun onNewMsg(msg:IMsgBean)

}
