/*
 * Runs the moment feed's network actions: loading a list, liking a feed and deleting a feed. Each
 * action gets a MomentReposity from getRepo inside a bg block. A loaded list is published through
 * momentListLiveData, while like and delete report back through the caller's LifeCircleCallBack.
 * Like and delete also switch showLoadingCall on and off around the request, and each failure is
 * printed and shown as a centered toast.
 */
package com.tortenex.module_moment.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.moment.LikeModel
import com.kd.base.model.moment.MomentModel
import com.kd.base.service.moment.MomentReposity
import java.util.ArrayList
import java.util.LinkedHashMap

class MomentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each successful load replaces the whole list; a failed load leaves the previous value in
     * place.
     */
    val momentListLiveData by lazy { MutableLiveData<ArrayList<MomentModel>>() }
    fun getMomentList(requestBody: LinkedHashMap<String, Any>) {
        bg {
            doWork {
                val repo = getRepo(this@MomentViewModel, MomentReposity::class.java)
                val body = creatRequestBody(requestBody)
                val list = repo.getMomentList(body)
                // Assigning value rather than posting it requires the main thread, so this line
                // relies on doWork running there.
                momentListLiveData.value = list
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun like(
        feedId: String,
        uid: String,
        lifeCircleCallBack: LifeCircleCallBack<LikeModel>
    ) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(this@MomentViewModel, MomentReposity::class.java)
                val likeModel = repo.like(feedId, uid)
                lifeCircleCallBack.onSuccess(likeModel)
                // Loading is hidden only after the callback returns, so the indicator stays up
                // while the caller handles the result.
                showLoadingCall?.invoke(false)
            }
            catchError {
                lifeCircleCallBack.onError(it)
                // Hiding loading here as well keeps the indicator from staying visible when the
                // request throws after it was shown.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun deleteFeed(
        feedId: String,
        lifeCircleCallBack: LifeCircleCallBack<String>
    ) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(this@MomentViewModel, MomentReposity::class.java)
                val deleteResult = repo.deleteFeed(feedId)
                lifeCircleCallBack.onSuccess(deleteResult)
                showLoadingCall?.invoke(false)
            }
            catchError {
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }

        }
    }
}
