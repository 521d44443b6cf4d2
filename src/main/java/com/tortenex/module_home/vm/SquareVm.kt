/*
 * Requests one page of square items from the home repository and publishes the result to observers
 * through squareLiveData, or null when the request fails.
 */
package com.tortenex.module_home.vm

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.hipi.vm.BaseViewModel
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.home.SquareBean
import com.kd.base.service.home.HomeReposity

class SquareVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val squareLiveData by lazy { MutableLiveData<List<SquareBean>?>() }

    /**
     * lastId and order go into a map that creatRequestBody turns into the request body, so their
     * names must match the keys the service expects.
     */
    fun getSquareData(lastId: Int, order: Int) {
        val map = mutableMapOf<String, Any>()

        map["lastId"] = lastId
        map["order"] = order

        bg {
            doWork {
                val body = getRepo(HomeReposity::class.java).getSquare(creatRequestBody(map))
                squareLiveData.value = body
            }
            catchError {
                // Setting null rather than keeping the old list lets observers tell a failed
                // request apart from an empty page.
                squareLiveData.value = null
                it.printStackTrace()
                toastCenter(toastMessage(it))
            }
        }
    }
}
