/*
 * Fetches labels from the mine repository inside the base view model's bg/doWork block, filters
 * out any the caller has already chosen, and publishes the rest through labelListLiveData. On
 * failure, the error is printed and shown as a centered toast.
 */
package com.kd.user.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.LabelBean
import com.kd.base.service.login.MineReposity

class LabelVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {

    val labelListLiveData: MutableLiveData<ArrayList<LabelBean>> by lazy { MutableLiveData() }

    fun queryLabel(checkLable: ArrayList<LabelBean>?) {
        bg {
            doWork {
                val repository by lazy { getRepo<MineReposity>() }
                val labelList = repository.queryLabel()
                val iterator = labelList.iterator()

                // drop labels that are already selected
                if (checkLable != null && checkLable.size > 0) {
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // A label is removed only when both its name and code match one checked
                        // label, so a label with the same name but a different code stays in the
                        // list.
                        if (checkLable.any { next.name == it.name && next.code == it.code })
                            iterator.remove()
                    }
                }
                labelListLiveData.value = labelList
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
