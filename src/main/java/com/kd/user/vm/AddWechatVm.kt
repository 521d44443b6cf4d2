/*
 * Passes a WeChat number to the MineReposity checkout call and posts the returned string to a
 * lazily created LiveData for observers. The loading callback is switched on before the call and
 * switched off on success or error, and errors end in a centered toast.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.service.login.MineReposity

class AddWechatVm(
    application: Application,
    bundle: Bundle?
) : BaseViewModel(application, bundle) {
    val checkoutWeChatLiveData by lazy { MutableLiveData<String>() }

    fun checkoutWeChat(wxNumber: String) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MineReposity::class.java)
                var data = repo.checkoutWeChat(wxNumber)
                showLoadingCall?.invoke(false)
                checkoutWeChatLiveData.value = data
            }
            catchError {
                // Loading is also turned off here, because a throw skips the reset on the success
                // path.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
