/*
 * Fetches the MyHeartModel list from MessageReposity.getmyHear, using the caller's map turned into
 * a request body, and publishes it in myHeartListLiveData from a bg doWork block.
 */
package com.tortenex.module_chat.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.getRepo
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.message.MyHeartModel
import com.kd.base.service.message.MessageReposity

class MyHeartVm(application: Application,bundle: Bundle?) : BaseViewModel(application,bundle) {
    val myHeartListLiveData by lazy { MutableLiveData<List<MyHeartModel>>() }

    fun getmyHear(requestBody:LinkedHashMap<String, Any>){
        bg {
            doWork {
                val model = getRepo(MessageReposity::class.java).getmyHear(requestBody.creatRequestBody())
                myHeartListLiveData.value = model
            }
            catchError {
                // On failure the LiveData is set to null, so observers can tell the load failed;
                // the error is also logged and shown as a centered toast.
                myHeartListLiveData.value = null
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
}
