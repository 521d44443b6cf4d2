/*
 * Logs a user in by phone number and verification code, and asks the server to send that code.
 * Each method puts its parameters into a map, turns the map into a request body and calls
 * LoginReposity inside bg/doWork. A successful login merges the response into the stored
 * BasicUserInfo, posts the response to authcodeLoginLiveData and saves the merged info through
 * UserInfoManager. Both methods turn showLoadingCall on before the request and off afterwards, and
 * on failure they show a centered toast built from the error.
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
import com.kd.base.helper.im.ImHelper
import com.kd.base.model.BasicUserInfo
import com.kd.base.model.login.AuthCodeLoginModel
import com.kd.base.service.login.LoginReposity

class AuthCodeLoginVm(application: Application, arguments: Bundle?) : BaseViewModel(application, arguments){
    /**
     * Observers receive every login response here, whether or not isInitial is set.
     */
    val authcodeLoginLiveData by lazy { MutableLiveData<AuthCodeLoginModel>() }

    /**
     * 验证码登陆
     */
    fun authCodelogin(phone: String, vcode: String) {
        LinkedHashMap<String, Any>().apply {
            put("phone", phone)
            put("vcode", vcode)
            bg {
                doWork {
                    showLoadingCall?.invoke(true)
                    getRepo(LoginReposity::class.java).authcodelogin(creatRequestBody(this))
                            .let {
                                // Starts from the stored info when there is one, so fields not
                                // assigned below, such as token when isInitial is false, keep
                                // their earlier values.
                                val info = (UserInfoManager.getBasicUserInfo()).let {
                                    it ?: BasicUserInfo()
                                }
                                info.uid = it?.uid
                                info.gender  = it?.profile?.gender
                                info.nickname  = it?.profile?.nickname
                                info.avatar = it?.profile?.avatar
                                info.userName = phone
                                // Only this branch copies the token, IM signature and vip flag and
                                // logs into IM. The other branch publishes the response alone.
                                if (it.isInitial) {
                                    info.apply {
                                        token = it?.token
                                        imSigin = it?.profile?.userSign
                                        vip = it?.profile?.vip
                                    }
                                    ImHelper.loginIm(it.uid!!, it.profile!!.userSign)
                                    authcodeLoginLiveData.value = it
                                } else {
                                    authcodeLoginLiveData.value = it
                                }
                                // Runs after the LiveData value is set, so observers see the
                                // response before the merged info is stored.
                                UserInfoManager.updateUserInfo(info)
                                showLoadingCall?.invoke(false)
                            }
                }

                // Turns the loading indicator off again, because the success path never reached
                // its own hide call.
                catchError {
                    showLoadingCall?.invoke(false)
                    it.printStackTrace()
                    toastCenter(toastMessage(it))
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    fun sendAuthcode(phone: String, call: LifeCircleCallBack<String>) {
        LinkedHashMap<String, Any>().apply {
            put("countryCode", 86)
            put("phone", phone)
            put("type", 4)
            bg {
                doWork {
                    showLoadingCall?.invoke(true)
                    getRepo(LoginReposity::class.java).sendAuthcode(creatRequestBody(this))
                        .let {
                            showLoadingCall?.invoke(false)
                            // The code request's result goes straight to the caller's callback,
                            // not through LiveData.
                            call.onSuccess(it)
                        }
                }

                catchError {
                    showLoadingCall?.invoke(false)
                    it.printStackTrace()
                    toastCenter(toastMessage(it))
                }
            }
        }
    }
}
