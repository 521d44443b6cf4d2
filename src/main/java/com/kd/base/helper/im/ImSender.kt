/*
 * Forwards a one-to-one message and its callback unchanged to ImManager through a single entry
 * point.
 */
package com.kd.base.helper.im

import com.quararen.im.ImCallback
import com.quararen.im.ImManager
import com.tencent.imsdk.TIMMessage

object ImSender {

    fun sendC2CMessage(peer: String, timMessage: TIMMessage, callback: ImCallback) {

        ImManager.sendC2cMessage(peer, timMessage, callback)

    }


}
