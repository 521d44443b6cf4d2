/*
 * Hook contract that sees an IMsgBean and may stop it travelling further.
 */
package com.quararen.im.parser

import com.quararen.im.been.IMsgBean

interface ImMsgInterceptor {

    /**
     * 返回true 代表这个信息 拦截了，这个消息不会被继续传递
     */
    fun  onNewMsg(msg: IMsgBean):Boolean


}
