/*
 * Fetches the gift list and the user's balance, and sends a gift, each through MessageReposity
 * inside the base view model's bg block. Results are published to LiveData that a screen can
 * observe. Any failure prints its stack trace and shows a centered toast. A failed gift send that
 * carries one particular server code also opens a web page first.
 */
package com.tortenex.module_chat.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.hipi.vm.BaseViewModel
import com.kd.base.config.WebUrlConfig
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.WebTransportModel
import com.kd.base.model.message.BalanceModel
import com.kd.base.model.message.GiftListModel
import com.kd.base.service.message.MessageReposity
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.ut.helper.ActivityManager

class GiftVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {
    /**
     * Created lazily on first access, so the screen and the work blocks share one instance.
     */
    val giftListLiveData by lazy { MutableLiveData<List<GiftListModel>>() }
    val balanceLiveData by lazy { MutableLiveData<BalanceModel>() }
    val giveGiftLiveData by lazy { MutableLiveData<String>() }
    fun getGiftList() {
        bg {
            doWork {
                val messageReposity = getRepo(MessageReposity::class.java)
                val data = messageReposity.giftList()
                // This uses value rather than postValue, which needs doWork to run this assignment
                // on the main thread.
                giftListLiveData.value = data
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
    fun getBalance() {
        bg {
            doWork {
                val messageReposity = getRepo(MessageReposity::class.java)
                val data = messageReposity.getBalance()
                balanceLiveData.value = data
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
    fun giveGift(requestBody: MutableMap<String, Any?>) {
        bg {
            doWork {
                val messageReposity = getRepo(MessageReposity::class.java)
                // The local converts the caller's field map into an HTTP request body and shadows
                // the parameter of the same name.
                val requestBody = requestBody.creatRequestBody()

                val data = messageReposity.giveGift(requestBody)

                giveGiftLiveData.value = data
            }
            catchError {
                it.printStackTrace()
                // Only a RenovaceException carries a code, so every other failure gets just the
                // toast.
                if (it is RenovaceException) {
                    // Error code 10031 opens the coin payment web page
                    if (it.code == 10031) {
                        val webTransportModel = WebTransportModel()
                        webTransportModel.url = WebUrlConfig.USER_COIN_PAY
                        webTransportModel.uid = UserInfoManager.getUserId()
                        val postcard = ARouter.getInstance()
                            .build("/web/web")
                            .withSerializable(
                                "/web/web_url_model",
                                webTransportModel
                            )
                        // The route opens on whichever activity is current when the error arrives,
                        // and the toast below still shows afterwards.
                        PRouter.openUrl(ActivityManager.get().currentActivity(), postcard)
                    }
                }
                toastCenter(it.toastMessage())
            }
        }
    }
}
