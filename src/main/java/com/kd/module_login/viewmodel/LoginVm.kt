/*
 * Logs in with a username and password on a background block, merges the returned uid and profile
 * into the cached basic user info, and publishes the response through loginLiveData. The token, IM
 * signature and vip are stored, and IM login runs, only when the response is marked initial; in
 * both branches the merged info is then saved. Error code 10007 opens a tip dialog whose positive
 * button finishes the host activity. Any other error shows a centered toast. The host-supplied
 * loading callback is switched on first and off again on each path.
 */
package com.kd.module_login.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.hipi.vm.BaseViewModel
import com.kd.base.R
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.ImHelper
import com.kd.base.model.BasicUserInfo
import com.kd.base.model.login.LoginModel
import com.kd.base.service.login.LoginReposity
import com.quararen.renovace2.RenovaceException
import com.quararen.ut.AppCache

class LoginVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    /**
     * Observers get the same LoginModel object in both branches of login.
     */
    val loginLiveData by lazy { MutableLiveData<LoginModel>() }

    fun login(userName: String, password: String) {
        val map = mutableMapOf<String, Any>()
        map["username"] = userName
        map["password"] = password
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(LoginReposity::class.java)
                val responseBody = repo.login(creatRequestBody(map))
                // A fresh BasicUserInfo is used when nothing is cached, so the save further down
                // always has an object to write.
                val basicUserInfo = UserInfoManager.getBasicUserInfo() ?: BasicUserInfo()
                basicUserInfo.apply {
                    uid = responseBody.uid
                    gender = responseBody.profile?.gender
                    nickname = responseBody.profile?.nickname
                    avatar = responseBody.profile?.avatar
                    this.userName = userName
                }
                // In this branch, token, imSigin and vip keep their previously cached values, or
                // their defaults for a fresh object, and no IM login happens.
                if (!responseBody.isInitial) {
                    loginLiveData.value = responseBody
                } else {
                    basicUserInfo.apply {
                        token = responseBody.token
                        imSigin = responseBody.profile?.userSign
                        vip = responseBody.profile?.vip
                    }
                    // The profile must be non-null here, because its userSign is dereferenced for
                    // the IM login.
                    ImHelper.loginIm(responseBody.uid, responseBody.profile!!.userSign)
                    loginLiveData.value = responseBody
                }
                // The info is saved only after loginLiveData has been set.
                UserInfoManager.updateUserInfo(basicUserInfo)
                showLoadingCall?.invoke(false)
            }
            catchError {
                // 10007: the account is not registered yet
                if (it is RenovaceException && it.code == 10007) {
                    // Without a fragment manager, no dialog appears, but the loading indicator is
                    // still turned off below.
                    getFragmentManagrCall?.invoke()?.let {
                        CommonTipDialog.TipBuild()
                            .isNeedCancelBtn(true)
                            .setTittle(AppCache.getContext().getString(R.string.tips))
                            .setContent(AppCache.getContext().getString(R.string.unregistered_content_hint))
                            .setPositiveText(AppCache.getContext().getString(R.string.unregistered_positive))
                            .setCancelText(AppCache.getContext().getString(R.string.unregistered_cancel))
                            .setListener(object : BaseDialogFragment.BaseDialogListener() {
                                override fun onDialogPositiveClick(
                                    dialog: DialogFragment,
                                    any: Any
                                ) {
                                    finishedActivityCall?.invoke()
                                }
                            })
                            .build().show(it)
                    }
                    showLoadingCall?.invoke(false)
                    // Returning here keeps the generic stack trace and toast below from also
                    // running for the unregistered case.
                    return@catchError
                }
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(toastMessage(it))
            }
        }
    }


    /**
     * Only the IM session is ended; the cached user info is not touched.
     */
    fun logout() {
        bg {
            doWork {
                ImHelper.logoutIm()
            }
        }
    }
}
