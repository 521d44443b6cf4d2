/*
 * Loads the VIP info list from the user repository and publishes it through a lazily created
 * LiveData for observers; a failure shows a centered toast and leaves the LiveData's value
 * unchanged.
 */
package com.kd.base.basevm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.user.VipInfoModel
import com.kd.base.service.user.UserReposity
import java.util.ArrayList

class VipVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val vipInfoLiveData: MutableLiveData<ArrayList<VipInfoModel>> by lazy {
        MutableLiveData<ArrayList<VipInfoModel>>()
    }

    fun getVipInfo() {
        bg(this) {
            this.doWork {
                val repo = getRepo(UserReposity::class.java)
                val list = repo.getVipInfo()
                // Setting value directly, rather than posting it, is only allowed on the main
                // thread, so the doWork block must reach this line there.
                vipInfoLiveData.value = list
            }
            this.catchError {
                toastCenter(it.toastMessage())
            }
        }

    }
}
