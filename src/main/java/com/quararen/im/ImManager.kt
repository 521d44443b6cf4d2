/*
 * Every call goes through the TIMManager singleton. init configures it and attaches the listener
 * that forwards new messages. Login, logout and C2C send results are passed to the app's
 * ImCallback: success goes to onSuc, and errors go to onFail with the SDK's code and text.
 */
package com.quararen.im

import android.app.Application
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMValueCallBack

/**
 * The app's entry to the IM SDK: set-up, login and sending. New messages go to ImMsgDispatcher.
 */
object ImManager {

    fun init(context: Application, userConfig: TIMUserConfig, sdkConfig: TIMSdkConfig) {
        val manager = TIMManager.getInstance()
        manager.init(context, sdkConfig)
        manager.setUserConfig(userConfig)
        manager.addMessageListener(messageListener)
    }

    /** One listener, so messages are dispatched once however often init runs. */
    private val messageListener = object : TIMMessageListener {
        override fun onNewMessages(msgs: List<TIMMessage>): Boolean {
            ImMsgDispatcher.dispatch(msgs)
            // Other SDK listeners still get the messages.
            return false
        }
    }

    fun login(identifier: String, userSig: String, callback: ImCallback) {
        TIMManager.getInstance().login(identifier, userSig, callBackOf(callback))
    }

    fun loginOut(callback: ImCallback) {
        TIMManager.getInstance().logout(callBackOf(callback))
    }

    fun sendC2cMessage(peer: String, message: TIMMessage, callback: ImCallback) {
        // Gets the one-to-one conversation with peer and sends through it. The message handed to
        // onSuccess is not passed on; the callback only learns that the send succeeded.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer)
            .sendMessage(message, object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(msg: TIMMessage?) {
                    callback.onSuc()
                }

                override fun onError(code: Int, desc: String?) {
                    callback.onFail(code, desc)
                }
            })
    }

    /**
     * Shared by login and logout, which both report through the plain TIMCallBack.
     */
    private fun callBackOf(callback: ImCallback) = object : TIMCallBack {
        override fun onSuccess() {
            callback.onSuc()
        }

        override fun onError(code: Int, desc: String?) {
            callback.onFail(code, desc)
        }
    }
}
