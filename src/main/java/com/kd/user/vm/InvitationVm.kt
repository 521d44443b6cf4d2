/*
 * Wraps two user-repository calls in one pattern: show loading, call the repository, hide loading,
 * then pass the result to the caller's LifeCircleCallBack.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.InvitationBean
import com.kd.base.service.user.UserReposity

class InvitationVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    fun getInvitation(lifeCircleCallBack: LifeCircleCallBack<InvitationBean>) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val res = getRepo<UserReposity>().getInvitation()
                showLoadingCall?.invoke(false)
                // Loading is hidden before onSuccess, so the callback runs with the indicator
                // already off.
                lifeCircleCallBack.onSuccess(res)
            }
            catchError {
                // On failure the caller gets onError before loading is hidden, followed by a
                // centered toast with the error's message.
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    /**
     * Same flow as getInvitation, but the repository's String result is what reaches onSuccess.
     */
    fun statisticsShare(lifeCircleCallBack: LifeCircleCallBack<String>) {
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val res = getRepo<UserReposity>().statisticsShare()
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(res)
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
