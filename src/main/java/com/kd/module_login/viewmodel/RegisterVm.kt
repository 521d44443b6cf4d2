/*
 * Backs phone registration with two requests, one for a verification code and one for sign-up.
 * Each runs a repository call inside bg/doWork, showing the loading indicator before the call and
 * hiding it afterwards. On failure, catchError hides the indicator and shows the error as a
 * centred toast. Registration merges the response into the stored basic user info and then
 * publishes it on registerLiveData.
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
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.BasicUserInfo
import com.kd.base.model.login.RegisterModel
import com.kd.base.service.login.LoginReposity

class RegisterVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val registerLiveData by lazy {
        MutableLiveData<RegisterModel>()
    }
    /**
     * 获取验证码
     */
    fun sendAuthcode(phone: String, call: LifeCircleCallBack<String>) {
        val map = mutableMapOf<String, Any>()
        // Country code 86 and type 0 are fixed for every code request; no parameter changes them.
        map["countryCode"] = 86
        map["phone"] = phone
        map["type"] = 0
        bg(vm = this) {
            doWork {
                showLoadingCall?.invoke(true)
                val repository = getRepo(LoginReposity::class.java)
                val response = repository.sendAuthcode(map.creatRequestBody())
                showLoadingCall?.invoke(false)
                // The loader is already hidden when the raw response reaches the callback.
                call.onSuccess(response)
            }
            catchError {
                // Without this, a failed request would leave the indicator shown at the start of
                // doWork visible.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    /**
     * 手机号注册
     */
    fun register(pwd: String, phone: String, vcode: String,invitationCode:String) {
        val map = mutableMapOf<String, Any>()
        map["password"] = pwd
        map["phone"] = phone
        map["vcode"] = vcode
        map["invitationCode"] = invitationCode
        bg(vm = this) {
            doWork {
                showLoadingCall?.invoke(true)
                val repository = getRepo(LoginReposity::class.java)
                val data =
                    repository.register(map.creatRequestBody())
                // Stored info is reused when present, so fields not set below keep their saved
                // values; a fresh BasicUserInfo is used otherwise.
                var userInfo = UserInfoManager.getBasicUserInfo()
                userInfo ?: let {
                    userInfo = BasicUserInfo()
                }
                userInfo?.uid = data?.uid
                userInfo?.userName = phone
                // The token is replaced only when isInitial() is true; otherwise any previously
                // stored token remains.
                if (data.isInitial()) {
                    userInfo?.token = data.token
                }
                UserInfoManager.updateUserInfo(userInfo)
                // This is set after updateUserInfo, so observers reading UserInfoManager already
                // see the new uid.
                registerLiveData.value=data
                showLoadingCall?.invoke(false)
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
