/*
 * Sends an invite code to MineReposity's bingInvite and publishes the returned string through
 * bingInviteLiveData, showing a loading indicator during the call and a centered toast with the
 * outcome.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.service.login.MineReposity

/*
 *邀请码绑定的页面VM
 */
class BindInviteVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {

    /**
     * Lazily created, it holds the string from the last successful bind; it is never set on
     * failure, so observers see only successes.
     */
    val bingInviteLiveData by lazy { MutableLiveData<String>() }

    fun bingInvite(inviteCode: String) {
        bg {
            doWork{
                showLoadingCall?.invoke(true)
                val s = getRepo(MineReposity::class.java).bingInvite(inviteCode)
                showLoadingCall?.invoke(false)
                bingInviteLiveData.value = s
                toastCenter("绑定成功")
            }
            catchError{
                // A failed repository call skips the hide in the work block, so the loader must be
                // cleared here or it stays visible.
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
