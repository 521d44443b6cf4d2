/*
 * Runs a two-step password change through LoginReposity: sendAuthcode requests a verification code
 * and passes the server's string to the caller's callback, then updatPwd submits the new password,
 * phone and code and signals success through updatPwdLiveData. Both run inside bg/doWork, where
 * failures fall to catchError and become a centered toast.
 */
package com.kd.module_login.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.service.login.LoginReposity
import kotlin.Unit

class ChangePwdVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    /**
     * Receives Unit once per successful password update, so observers react to each emission
     * rather than to its value.
     */
    val updatPwdLiveData by lazy { MutableLiveData<Unit>() }

    fun sendAuthcode(phone: String, call: LifeCircleCallBack<String>) {
        val map = mutableMapOf<String, Any>()
        map["countryCode"] = 86
        map["phone"] = phone
        // countryCode is always 86 and type always 3 here; only the phone varies between requests.
        map["type"] = 3
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val response = getRepo(LoginReposity::class.java).sendAuthcode(map.creatRequestBody())
                showLoadingCall?.invoke(false)
                call.onSuccess(response)
            }

            catchError {
                // Hides the loading indicator here too, because a failed request skips the hide
                // call inside doWork.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun updatPwd(pwd: String, phone: String, code: String) {
        val map = mutableMapOf<String, Any>()
        map["password"] = pwd
        map["phone"] = phone
        map["vcode"] = code
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                getRepo(LoginReposity::class.java).updatPwd(map.creatRequestBody())
                showLoadingCall?.invoke(false)
                updatPwdLiveData.value = Unit
            }

            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
