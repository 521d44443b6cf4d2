package com.kd.base.basevm

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.service.home.HomeReposity

/**
 * Checks the user's rights (social/interest/info) before a profile is opened from a list.
 */
class InterestsVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    /**
     * origin is the SpotOrigin name of the page asking, uid the profile to open; the rights
     * request itself takes no parameters. On success the callback gets the user's vip type.
     */
    fun getInterestInfo(origin: String, uid: String, lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg(this) {
            doWork {
                val info = getRepo(HomeReposity::class.java).getInterestInfo()
                lifeCircleCallBack.onSuccess(info.vip ?: "")
            }
            catchError {
                lifeCircleCallBack.onError(it)
                toastCenter(it.toastMessage())
            }
        }
    }
}
