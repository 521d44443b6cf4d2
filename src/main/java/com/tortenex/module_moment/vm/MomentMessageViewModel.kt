/*
 * Reads one page of moment messages into a LiveData and clears all messages on request, both
 * through MomentReposity inside bg/doWork/catchError blocks. A failed page load posts null so
 * observers can tell it apart from a result, and every failure is printed and toasted. Clearing
 * reports its outcome through the caller's LifeCircleCallBack and switches showLoadingCall on
 * before the work and off again on both the success and the error path.
 */
package com.tortenex.module_moment.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.moment.MomentMessageModel
import com.kd.base.service.moment.MomentReposity

class MomentMessageViewModel(application: Application) : BaseViewModel(application) {

    val momentMessageListLiveData by lazy { MutableLiveData<ArrayList<MomentMessageModel>?>() }

    fun getMomentMessageList(pageNo: Int) {
        bg(this) {
            doWork {
                val repo = getRepo(MomentReposity::class.java)
                val momentMessageList = repo.getMomentMessageList(pageNo)
                // Each page replaces the previous value, so observers must append pages themselves
                // if they want one combined list.
                momentMessageListLiveData.value = momentMessageList
            }
            catchError {
                it.printStackTrace()
                // Signal the failure to observers with an empty value
                momentMessageListLiveData.value = null
                toastCenter(it.toastMessage())
            }
        }
    }

    fun cleanMomentMessageList(lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg(this) {
            doWork {
                // showLoadingCall may be unset, in which case the loading toggles are skipped.
                showLoadingCall?.invoke(true)
                val repo = getRepo(MomentReposity::class.java)
                val cleanMomentMessageList = repo.cleanMomentMessageList()
                lifeCircleCallBack.onSuccess(cleanMomentMessageList)
                showLoadingCall?.invoke(false)
            }
            catchError {
                // The doWork path never reaches its own hide call after an exception, so the
                // indicator is turned off here.
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onError(it)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
