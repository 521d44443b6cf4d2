/*
 * Wraps ImManager's callback-based login and logout as suspend functions, and configures the
 * Tencent IM SDK and message dispatcher through init. init attaches a user-status listener that,
 * on forced offline, shows a tip dialog whose confirm button logs the user out and restarts the
 * app at the splash route. The connection and refresh listeners are empty. Login and logout
 * callbacks resume the coroutine whether the call succeeds or fails.
 */
package com.kd.base.helper.im

import android.app.Application
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.kd.base.R
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.quararen.im.ImCallback
import com.quararen.im.ImManager
import com.quararen.im.ImMsgDispatcher
import com.quararen.im.been.IMsgBean
import com.quararen.im.parser.ImMsgInterceptor
import com.quararen.ut.AppCache
import com.quararen.ut.helper.ActivityManager
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMRefreshListener
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ImHelper {

    /**
     * Suspends until ImManager reports a result and returns normally either way, so the return
     * does not show whether login worked; block runs only on success, after the coroutine is
     * resumed.
     */
    suspend fun loginIm(imId: String, imSign: String, block: (() -> Unit)? = null) {
        suspendCoroutine<Unit> {
            ImManager.login(imId, imSign, object : ImCallback {
                override fun onSuc() {
                    it.resume(Unit)
                    block?.invoke()
                }

                // On failure, a non-null SDK message is shown as a centered toast using the app
                // context before the caller is resumed.
                override fun onFail(code: Int, msg: String?) {
                    msg?.let {
                        toastCenter(AppCache.getContext(), it)
                    }
                    it.resume(Unit)
                }
            })
        }
    }

    /**
     * Suspends until the logout callback fires; the outcome is ignored and the function returns
     * normally in both cases.
     */
    suspend fun logoutIm() {
        suspendCoroutine<Unit> { continuation ->
            ImManager.loginOut(object : ImCallback {
                override fun onSuc() {
                    continuation.resume(Unit)
                }

                override fun onFail(code: Int, msg: String?) {
                    continuation.resume(Unit)
                }
            })
        }
    }

    /**
     * Starts a logout without waiting for or reacting to its result, for callers outside a
     * coroutine.
     */
    fun logoutImNone() {
        ImManager.loginOut(object : ImCallback {
            override fun onSuc() {
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })
    }


    fun init(context: Application, timAppId: String) {
        // Builds the per-user SDK config; read receipts are on, auto-report is off, and the
        // receipt listener is an empty lambda.
        val userConfig = TIMUserConfig()
            .setUserStatusListener(object : TIMUserStatusListener {
                // Shows a tip dialog over the current activity, with only a positive button,
                // telling the user they were logged in on another device.
                override fun onForceOffline() {

                    val activity = ActivityManager.get().currentActivity() as AppCompatActivity
                    CommonTipDialog.TipBuild()
                        .isNeedCancelBtn(false)
                        .setTittle(AppCache.getContext().getString(R.string.tips))
                        .setContent(AppCache.getContext().getString(R.string.login_OtherEquipment))
                        .setPositiveText(AppCache.getContext().getString(R.string.btn_ok))
                        .setListener(object : BaseDialogFragment.BaseDialogListener() {
                            override fun onDialogPositiveClick(
                                dialog: DialogFragment,
                                any: Any
                            ) {

                                // Clears local login state, then opens the splash route with
                                // NEW_TASK and CLEAR_TASK so the existing back stack is discarded.
                                UserInfoManager.onLogout()
                                ARouter.getInstance()
                                    .build("/splash/splash")
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .navigation()
                            }
                        })
                        .build()
                        .show(activity.supportFragmentManager)
                }

                override fun onUserSigExpired() {
                }
            })
            .setConnectionListener(object : TIMConnListener {
                override fun onConnected() {
                }

                override fun onDisconnected(code: Int, desc: String?) {
                }

                override fun onWifiNeedAuth(msg: String?) {
                }
            })
            .setRefreshListener(object : TIMRefreshListener {
                override fun onRefresh() {
                }

                override fun onRefreshConversation(conversations: MutableList<out TIMConversation>) {
                }

            }).disableAutoReport(true)
            .enableReadReceipt(true)
            .setMessageReceiptListener(TIMMessageReceiptListener { })

        // timAppId must be a decimal integer string, because toInt throws NumberFormatException
        // otherwise.
        val sdkConfig = TIMSdkConfig(timAppId.toInt()).enableLogPrint(true)
        ImManager.init(context, userConfig, sdkConfig)

        // Each of the three interceptors returns false for every group, system or C2C message and
        // does nothing else with it.
        ImMsgDispatcher.setGroupImMsgInterceptor(object : ImMsgInterceptor {
            override fun onNewMsg(msg: IMsgBean): Boolean {

                return false
            }
        })
        ImMsgDispatcher.setSysImMsgInterceptor(object : ImMsgInterceptor {
            override fun onNewMsg(msg: IMsgBean): Boolean {
                return false
            }
        })

        ImMsgDispatcher.setC2CimMsgInterceptor(object : ImMsgInterceptor {
            override fun onNewMsg(msg: IMsgBean): Boolean {

                return false
            }
        })
        // Adds C2cMessageParser to the dispatcher's C2C parser list after the SDK has been
        // initialised.
        ImMsgDispatcher.getC2cMsgParsers().add(C2cMessageParser())

    }

}
