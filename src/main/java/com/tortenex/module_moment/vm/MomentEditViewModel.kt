/*
 * Loads the user's moment list by sending the given parameter map to MomentReposity.getMyMoment
 * inside the bg/doWork block and publishing the returned model to myMomentListLiveData. Any
 * failure is instead printed and shown as a centered toast, and the LiveData is left unchanged.
 */
package com.tortenex.module_moment.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.moment.MyMomentModel
import com.kd.base.service.moment.MomentReposity

class MomentEditViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created lazily on first access; each successful call replaces the previous model rather than
     * merging into it.
     */
    val myMomentListLiveData by lazy { MutableLiveData<MyMomentModel>() }

    fun getMyMomentList(requestBody: LinkedHashMap<String, Any?>) {
        bg(this) {
            doWork {
                val repo = getRepo(MomentReposity::class.java)
                // The map is turned into a request body here; LinkedHashMap keeps the caller's key
                // insertion order.
                val p = requestBody.creatRequestBody()
                val myMomentModel = repo.getMyMoment(p)
                myMomentListLiveData.value = myMomentModel
            }
            catchError {
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

}
