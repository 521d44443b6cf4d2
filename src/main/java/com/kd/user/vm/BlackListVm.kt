/*
 * Loads a page of blacklisted users and removes a user from the blacklist through MineReposity.
 * Each method wraps its single argument in a LinkedHashMap, turns it into a request body with
 * creatRequestBody, runs the repository call under bg, and reports to the caller's
 * LifeCircleCallBack: onSuccess with the result, or onError with the failure, followed by hiding
 * the loader and a centered toast.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.BlackListBean
import com.kd.base.service.login.MineReposity

/*
 *拉取-移除黑名单的列表信息
 */
class BlackListVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    fun getBlackList(lastSequence: Int, lifeCircleCallBack: LifeCircleCallBack<List<BlackListBean>>) {
        val map = LinkedHashMap<String, Any>()
        // The caller's lastSequence is the only request field and is sent unchanged.
        map["lastSequence"] = lastSequence
        bg {
            doWork{
                showLoadingCall?.invoke(true)
                val list = getRepo(MineReposity::class.java).getBlackList(
                    map.creatRequestBody()
                )
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(list)
            }
            catchError{
                // The caller hears of the failure before the loader is hidden and the toast shows;
                // the hide here covers failures that skipped the one in the work block.
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }

        }
    }

    fun removeBlackList(uid: String, lifeCircleCallBack: LifeCircleCallBack<String>) {
        val map = LinkedHashMap<String, Any>()
        // The uid is the only field of the removal body; the string passed to onSuccess is
        // whatever the repository returns.
        map["uid"] = uid
        bg {
            doWork{
                showLoadingCall?.invoke(true)
                val s =
                    getRepo(MineReposity::class.java).removeBlackList(map.creatRequestBody())
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(s)
            }
            catchError{
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }

        }
    }
}
