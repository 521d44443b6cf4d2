/*
 * A ViewModel that turns user-profile actions into UserReposity requests: loading a user's detail,
 * WeChat number and unlock info, the signed-in user's own data, a heartbeat (like) and a report.
 * Each request runs in a bg block whose doWork makes the call and hands the result to a
 * LifeCircleCallBack. getMine instead sets mineLiveData. Failures go to catchError, which passes
 * the error to the callback where there is one, prints it and shows a centered toast. heartbeat,
 * tipoff and obtainWeChat also turn showLoadingCall on and off. heartbeat reuses one shared
 * MutualAffectionDialog across calls.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.dialog.MutualAffectionDialog
import com.kd.base.dialog.ReplenishDataDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.UnlockBean
import com.kd.base.model.user.HeartBean
import com.kd.base.model.user.MineBean
import com.kd.base.model.user.UserDetailBean
import com.kd.base.service.user.UserReposity
import com.kd.user.R
import com.quararen.ut.AppCache
import java.util.LinkedHashMap
import kotlinx.coroutines.delay

class UserVm(
    application: Application, bundle: Bundle?
) : BaseViewModel(application, bundle) {

    /**
     * Created on first access. Only getMine writes to it, so observers see the signed-in user's
     * data.
     */
    val mineLiveData by lazy { MutableLiveData<MineBean>() }

    /**
     * Created once per ViewModel and shared by every mutual-like heartbeat. Repeated matches
     * update this one dialog instead of stacking new ones.
     */
    val mMutualAffectionDialog = MutualAffectionDialog.newInstance()

    fun getUserDetail(uid: String, lifeCircleCallBack: LifeCircleCallBack<UserDetailBean>) = bg {
        doWork {
            val check = getRepo(UserReposity::class.java).getUserDetail(uid)
            lifeCircleCallBack.onSuccess(check)
        }
        // onError runs before the toast, so the caller learns of the failure even though a message
        // is also shown.
        catchError {
            lifeCircleCallBack.onError(it)
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

    /**
     * Shows no loading indicator, unlike obtainWeChat. The callback takes String?, so a null
     * number reaches onSuccess unchanged.
     */
    fun obtainWxNumber(uid: String, lifeCircleCallBack: LifeCircleCallBack<String?>) = bg {
        doWork {
            val check = getRepo(UserReposity::class.java).obtainWxNumber(uid)
            lifeCircleCallBack.onSuccess(check)
        }
        catchError {
            lifeCircleCallBack.onError(it)
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

    /**
     *   解锁信息
     */
    fun unlockInfo(uid: String, lifeCircleCallBack: LifeCircleCallBack<UnlockBean>) = bg {
        doWork {
            val check = getRepo(UserReposity::class.java).unlockInfo(uid)
            lifeCircleCallBack.onSuccess(check)
        }
        catchError {
            lifeCircleCallBack.onError(it)
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

    /**
     * 获取登录用户信息
     */
    fun getMine() = bg {
        doWork {
            val bean = getRepo(UserReposity::class.java).getMine()
            // Only a successful response sets a value. On failure the previous value stays and the
            // user sees just a toast.
            mineLiveData.value = bean
        }
        catchError {
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

    fun heartbeat(uid: String, lifeCircleCallBack: LifeCircleCallBack<HeartBean>) = bg {
        doWork {
            // The loading indicator is turned on inside doWork, so catchError has to hide it again
            // as well.
            showLoadingCall?.invoke(true)
            val check = getRepo(UserReposity::class.java).heartbeat(uid)
            check.let {
                if (it.isBounced) {
                    // A new ReplenishDataDialog is created on every bounced heartbeat.
                    ReplenishDataDialog.newInstance().show(getFragmentManagrCall?.invoke())
                }
                if (it.isIsMutualLike) {
                    val manager = getFragmentManagrCall?.invoke()
                    // Showing a DialogFragment that is already added throws IllegalStateException,
                    // so the shared dialog is only shown when it is not added, visible or being
                    // removed.
                    if (!mMutualAffectionDialog.isAdded && !mMutualAffectionDialog.isVisible && !mMutualAffectionDialog.isRemoving) {
                        mMutualAffectionDialog.show(manager)
                    }
                    // setData runs even when the dialog is already open, so it shows the newest
                    // pair of avatars.
                    mMutualAffectionDialog.setData(it.sourceAvatar, it.uidAvatar, it.sourceUid)
                }
                // The indicator is hidden before onSuccess, so the caller sees loading finished.
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(it)
            }
        }
        catchError {
            lifeCircleCallBack.onError(it)
            showLoadingCall?.invoke(false)
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

    /**
     *   举报
     */
    fun tipoff(requestBody: LinkedHashMap<String, Any>, lifeCircleCallBack: LifeCircleCallBack<String>) = bg {
        doWork {
            showLoadingCall?.invoke(true)
            // The ordered map is turned into the request body by creatRequestBody.
            val check = getRepo(UserReposity::class.java).tipoff(requestBody.creatRequestBody())
            showLoadingCall?.invoke(false)
            lifeCircleCallBack.onSuccess(check)
            // The success toast comes only after the callback has returned.
            toastCenter(AppCache.getContext().getString(R.string.report_success))
        }
        catchError {
            lifeCircleCallBack.onError(it)
            showLoadingCall?.invoke(false)
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

    /**
     *  获取微信
     */
    fun obtainWeChat(userId: String, lifeCircleCallBack: LifeCircleCallBack<String>) = bg {
        doWork {
            showLoadingCall?.invoke(true)
            val check = getRepo(UserReposity::class.java).obtainWeChat(userId)
            // Holds both the indicator and the callback back by 200 ms, so a 50 ms reply still
            // keeps loading visible for about 250 ms.
            delay(200)
            showLoadingCall?.invoke(false)
            lifeCircleCallBack.onSuccess(check)
        }
        catchError {
            lifeCircleCallBack.onError(it)
            showLoadingCall?.invoke(false)
            it.printStackTrace()
            toastCenter(toastMessage(it))
        }
    }

}
