/*
 * Fetches share information and reports share statistics through UserReposity, with each call
 * wrapped in bg and doWork. Each result is published to its own LiveData, and both LiveData
 * objects are created on first access. On failure the stack trace is printed and a centered toast
 * shows the message derived from the error, leaving that LiveData unchanged.
 */
package com.kd.base.basevm

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.hipi.vm.BaseViewModel
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.FissionBean
import com.kd.base.model.NewFissionBean
import com.kd.base.service.user.UserReposity

class FissionVm(application: Application, bundle: Bundle? = null) : BaseViewModel(application, bundle) {

    val fissionLiveData: MutableLiveData<FissionBean> by lazy { MutableLiveData() }
    //新分享信息接口
    val newFissionLiveData: MutableLiveData<NewFissionBean> by lazy { MutableLiveData() }

    fun getFission() {
        bg {
            doWork {
                val reposity = getRepo(UserReposity::class.java)
                fissionLiveData.value = reposity.getFission()
            }

            catchError {
                it.printStackTrace()
                toastCenter(toastMessage(it))
            }
        }
    }

    fun newStatisticsShare(
        requestBody: LinkedHashMap<String, Any>
    ) {
        bg {
            doWork {
                val reposity = getRepo(UserReposity::class.java)
                // Turns the caller's parameter map into the request body; a LinkedHashMap keeps
                // its keys in insertion order.
                val requestParams = creatRequestBody(requestBody)
                newFissionLiveData.value = reposity.newStatisticsShare(requestParams)
            }

            catchError {
                it.printStackTrace()
                toastCenter(toastMessage(it))
            }
        }
    }
}
