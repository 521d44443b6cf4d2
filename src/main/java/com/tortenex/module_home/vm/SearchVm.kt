/*
 * Sends a keyword search with a paging id in the background and publishes the result list through
 * searchLiveData, or null on failure.
 */
package com.tortenex.module_home.vm

import android.app.Application
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.hipi.vm.BaseViewModel
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.user.SearchBean
import com.kd.base.service.home.HomeReposity

/**
 * 搜索
 */
class SearchVm(application: Application, bundle: Bundle?) :
    BaseViewModel(application, bundle) {


    fun getSearchData(keywords: String, lastId: Int) {
        // An empty keyword returns without a request and leaves searchLiveData unchanged.
        if (TextUtils.isEmpty(keywords)) {
            return
        }
        // For example, ("tea", 0) builds a body with two fields, keywords = "tea" and lastId = 0.
        val map = mutableMapOf<String, Any>()
        map["keywords"] = keywords
        map["lastId"] = lastId
        bg {
            doWork {
                val repo = getRepo(HomeReposity::class.java)
                val body = map.creatRequestBody()
                val result = repo.search(body)
                searchLiveData.value = result
            }
            catchError {
                // Posting null on error lets observers tell a failed search apart from an empty
                // result.
                searchLiveData.value = null
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    /**
     * Created on first access, and reused by every later search.
     */
    val searchLiveData: MutableLiveData<List<SearchBean>?> by lazy {
        MutableLiveData<List<SearchBean>?>()
    }

}
