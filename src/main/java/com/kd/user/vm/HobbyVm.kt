/*
 * Fetches hobby option groups from the mine repository, marks the ones matching the caller's saved
 * labels and publishes the list through hobbyListLiveData, or null plus a toast on error.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.HobbyBean
import com.kd.base.model.mine.LabelBean
import com.kd.base.service.login.MineReposity

class HobbyVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val hobbyListLiveData by lazy { MutableLiveData<ArrayList<HobbyBean>>() }

    fun queryHobby(myHobbys: ArrayList<LabelBean>) {
        bg {
            doWork {
                val list = getRepo<MineReposity>().queryHobby()
                // 如果是已有的兴趣爱好，则需要勾选
                if (myHobbys != null && myHobbys.size > 0) {
                    // 预先全部勾为false
                    list.forEach { group ->
                        group.options.forEach { option ->
                             option.selected = 0
                        }
                    }
                    // This pass runs after the reset so only the current saved labels end up
                    // marked. If myHobbys is empty, both passes are skipped and the server's
                    // selected flags and groupCode stay as returned.
                    myHobbys.forEach { saved ->
                        list.forEach { group ->
                            group.options.forEach { option ->
                                option.groupCode = group.groupCode
                                // All three fields must match. For example, saved (A, 1, x) marks
                                // option 1/x in group A but not code 1 in group B.
                                if (saved.groupCode == group.groupCode && option.code == saved.code && option.name == saved.name) {
                                    option.selected = 1
                                }
                            }
                        }
                    }
                }
                hobbyListLiveData.value = list
            }
            catchError {
                // Null tells observers the query failed, so they must handle it.
                hobbyListLiveData.value = null
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
