package com.kd.user.vm

import android.app.Application
import android.os.Bundle

import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.CompleteInfoLabelModel
import com.kd.base.model.mine.UserInfoBean
import com.kd.base.service.login.MineReposity

/**
 * Keeps no state of its own: each method reports its outcome through the LifeCircleCallBack it is
 * given, and loading is signalled through showLoadingCall.
 */
class UserInfoEditVm(application: Application, extraBundle: Bundle?) : BaseViewModel(application, extraBundle) {

    fun getUserInfo(lifeCircleCallBack: LifeCircleCallBack<UserInfoBean>) {
        bg {
            doWork {
                // Loading is turned on before the repository call and off after it returns. If the
                // call throws, the off step here is skipped and the catchError block turns it off
                // instead.
                showLoadingCall?.invoke(true)
                val userInfo = getRepo(MineReposity::class.java).getUserInfo()
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(userInfo)
            }
            catchError {
                // The caller learns of the failure first, then loading is hidden and a centred
                // toast built from the error is shown.
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(toastMessage(it))
            }
        }
    }

    fun setUserInfo(userInfo: CompleteInfoLabelModel, lifeCircleCallBack: LifeCircleCallBack<String>) {
        // LinkedHashMap keeps insertion order, so the keys reach the request body in the order
        // below. Fields that are null are still stored as keys.
        val map = LinkedHashMap<String, Any?>()
        map["area"] = userInfo.area
        map["annualIncome"] = userInfo.annualIncome
        map["avatar"] = userInfo.avatar
        map["birthday"] = userInfo.birthday
        map["city"] = userInfo.city
        map["height"] = userInfo.height
        // Here the request key differs from the model property: expecteds is sent as tags, and
        // info is sent as intro further down.
        map["tags"] = userInfo.expecteds
        map["nickname"] = userInfo.nickname
        map["province"] = userInfo.province
        map["fates"] = userInfo.fates
        map["intro"] = userInfo.info
        map["weight"] = userInfo.weight
        map["affection"] = userInfo.affection
        map["myTags"] = userInfo.myTags
        map["hobbys"] = userInfo.hobbys
        map["wxNumber"] = userInfo.wxNumber
        map["isOpen"] = userInfo.isOpen
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                // The map is turned into a request body inside the background work, and the string
                // the repository returns is passed to onSuccess.
                val setUserInfo = getRepo(MineReposity::class.java).setUserInfo(map.creatRequestBody())
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(setUserInfo)
            }
            catchError {
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(toastMessage(it))
            }
        }
    }
}
