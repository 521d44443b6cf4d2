/*
 * Backs a moment detail screen. Each method gets the repository with getRepo and makes one call
 * inside bg's doWork block. The detail and a sent comment go out through two LiveData fields,
 * while like and delete results go to the caller's LifeCircleCallBack. showLoadingCall is switched
 * on before each request and off after it, and failures print a stack trace and show a centered
 * toast.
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
import com.kd.base.model.moment.CommentModel
import com.kd.base.model.moment.LikeModel
import com.kd.base.model.moment.MomentDetailModel
import com.kd.base.service.moment.MomentReposity

class MomentDetailViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first access, so observers and getMomentDetail share this one instance, which
     * holds the latest loaded detail.
     */
    val momentDetailLiveData by lazy { MutableLiveData<MomentDetailModel>() }

    fun getMomentDetail(feedId: String) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MomentReposity::class.java)
                val model = repo.getMomentDetail(feedId)
                momentDetailLiveData.value = model
                showLoadingCall?.invoke(false)
            }
            catchError {
                // A throwing repository call skips the hide at the end of doWork, so the loading
                // indicator must also be cleared here.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun like(feedId: String, uid: String, lifeCircleCallBack: LifeCircleCallBack<LikeModel>) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MomentReposity::class.java)
                val like = repo.like(feedId, uid)
                // The ViewModel keeps no like state; callers get the result only through this
                // callback.
                lifeCircleCallBack.onSuccess(like)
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

    fun deleteFeed(feedId: String, lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MomentReposity::class.java)
                val feed = repo.deleteFeed(feedId)
                lifeCircleCallBack.onSuccess(feed)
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

    /**
     * Holds the comment the server returns from sendComment.
     */
    val sendCommentLiveData by lazy { MutableLiveData<CommentModel>() }

    fun sendComment(requestBody: LinkedHashMap<String, Any>) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MomentReposity::class.java)
                // LinkedHashMap keeps the caller's key order when the map is handed to
                // creatRequestBody.
                val body = creatRequestBody(requestBody)
                val comment = repo.sendComment(body)
                sendCommentLiveData.value = comment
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
