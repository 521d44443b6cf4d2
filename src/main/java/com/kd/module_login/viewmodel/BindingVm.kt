/*
 * Handles phone binding for a third-party login: requesting a verification code and submitting the
 * binding. Both requests run through `bg` with `doWork`/`catchError`, show the loading indicator
 * before the request and hide it after. On failure they print the stack trace and show a centered
 * toast. `binding` merges the response into the stored user info before publishing it on
 * `bindingLiveData`.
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
import com.kd.base.model.login.BindingModel
import com.kd.base.service.login.LoginReposity

class BindingVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    /**
     * Emits only after a successful binding; failures show a toast and leave it untouched.
     */
    val bindingLiveData by lazy { MutableLiveData<BindingModel>() }

    fun sendAuthcode(phone: String, call: LifeCircleCallBack<String>) {
        val map = mutableMapOf<String, Any>()
        // Only the phone varies; the country code and type are fixed.
        map["countryCode"] = 86
        map["phone"] = phone
        map["type"] = 1
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val response = getRepo(LoginReposity::class.java).sendAuthcode(map.creatRequestBody())
                showLoadingCall?.invoke(false)
                // Runs only on success; on failure the caller's callback is never invoked.
                call.onSuccess(response)
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun binding(phone: String, platform: String, unionid: String, vcode: String) {
        val map = mutableMapOf<String, Any>()
        map["phone"] = phone
        map["platform"] = platform
        map["unionid"] = unionid
        map["vcode"] = vcode
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val response =
                    getRepo(LoginReposity::class.java).binding(map.creatRequestBody())
                // Starts from a fresh object when nothing is stored, so uid and userName are set
                // either way, while other stored fields carry over.
                val info = UserInfoManager.basicUserInfo ?: BasicUserInfo()
                info.uid = response?.uid
                info.userName = phone
                // Session and profile data are only taken over for an initial binding
                if (response.isInitial) {
                    info.token = response?.token
                    info.imSigin = response?.profile?.userSign
                    info.vip = response?.profile?.vip
                    info.gender = response?.profile?.gender
                    info.avatar = response?.profile?.avatar
                }
                // Saved before the emission below, so observers of `bindingLiveData` can read the
                // updated user info.
                UserInfoManager.updateUserInfo(info)
                bindingLiveData.value = response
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
