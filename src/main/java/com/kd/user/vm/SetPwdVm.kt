/*
 * Drives a password reset in two steps. sendCode asks the login repository to send a verification
 * code to the phone and passes the result to the caller's callback. setPwd then sends the new
 * password, phone and code to the mine repository and signals success through setPwdLiveData. Both
 * show the loading indicator around the request and toast the error message on failure.
 */
package com.kd.user.vm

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
import com.kd.base.service.login.MineReposity

class SetPwdVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {

    val setPwdLiveData: MutableLiveData<Unit> by lazy { MutableLiveData() }

    fun sendCode(phone: String,call: LifeCircleCallBack<String>) {
        val map = mutableMapOf<String, Any>()
        // Only the phone varies between calls; the country code and type are sent as fixed values.
        map["countryCode"] = 86
        map["phone"] = phone
        map["type"] = 2
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repository by lazy { getRepo<LoginReposity>() }
                val body = map.creatRequestBody()
                val data= repository.sendAuthcode(body)
                showLoadingCall?.invoke(false)
                call.onSuccess(data)
            }
            catchError {
                // The loading indicator is hidden on the error path too, so a failed request does
                // not leave it showing.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun setPwd(pwd: String, phone: String,code : String) {
        val map = mutableMapOf<String, Any>()
        map["password"] = pwd
        map["phone"] = phone
        map["vcode"] = code
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repository by lazy { getRepo<MineReposity>() }
                val body = map.creatRequestBody()
                repository.setPwd(body)
                showLoadingCall?.invoke(false)
                // Emits Unit only after setPwd returns without throwing, so any emission means
                // success.
                setPwdLiveData.value= Unit
                toastCenter("修改成功")
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
