/*
 * Loads home-screen "meet" data through HomeReposity and hands the results to the UI. Most methods
 * post their result to a lazily created LiveData, while getHeartbeatMeList reports through a
 * caller-supplied callback instead. Each request runs its repository call inside bg/doWork, and
 * catchError handles failures. The two recommendation loaders share the uids list: each call sends
 * the ids gathered so far and then adds the ids it just received. This makes consecutive
 * recommendation calls depend on each other.
 */
package com.tortenex.module_home.vm

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.FemaleMeetBean
import com.kd.base.model.InterestInfoBean
import com.kd.base.model.ManMeetBean
import com.kd.base.model.home.HeartbeatBean
import com.kd.base.service.home.HomeReposity

import java.util.ArrayList
import java.util.LinkedHashMap

class MeetVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    // uids of users already loaded, sent along with every recommendation request
    val uids = ArrayList<String>()

    val manRecommondListLiveData: MutableLiveData<List<ManMeetBean>?> by lazy {
        MutableLiveData<List<ManMeetBean>?>()
    }

    val femaleRecommondListLiveData: MutableLiveData<List<FemaleMeetBean>?> by lazy {
        MutableLiveData<List<FemaleMeetBean>?>()
    }

    val interestInfoLiveData: MutableLiveData<InterestInfoBean> by lazy {
        MutableLiveData<InterestInfoBean>()
    }

    val heartbeatUnLikeLiveData: MutableLiveData<HeartbeatBean> by lazy {
        MutableLiveData<HeartbeatBean>()
    }

    fun getManRecommondList(requestBody: LinkedHashMap<String, Any>) {
        // The caller's map is changed in place and holds this same list object, so ids added after
        // the load also show up in that map.
        requestBody.put("uids", this.uids)
        bg {
            doWork {
                val repo = getRepo(HomeReposity::class.java)
                val requestBody = requestBody.creatRequestBody()
                val list = repo.getManRecommondList(requestBody)
                // The result is posted before uids grows. For example, if the first call returns
                // three men, the next call sends those three ids.
                manRecommondListLiveData.value = list
                if (list != null && list.isNotEmpty()) {
                    list.forEach {
                        uids.add(it.uid)
                    }
                }
            }

            catchError {
                // Failure posts null, the same value a null result posts, then shows the error
                // message as a centered toast.
                manRecommondListLiveData.value = null
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun getFemaleRecommondList(requestBody: MutableMap<String, Any>) {
        requestBody.put("uids", this.uids)
        bg {
            doWork {
                // Loading is shown before the request and hidden after it. catchError hides it
                // too, so a failed request does not leave it showing.
                showLoadingCall?.invoke(true)
                val repo = getRepo(HomeReposity::class.java)
                val requestBody = requestBody.creatRequestBody()
                val list = repo.getFemaleRecommondList(requestBody)
                showLoadingCall?.invoke(false)
                femaleRecommondListLiveData.value = list
                if (list != null && list.isNotEmpty()) {
                    list.forEach {
                        // The uid is read through getUid() here, where ManMeetBean uses the uid
                        // property.
                        uids.add(it.getUid())
                    }
                }
            }

            catchError {
                femaleRecommondListLiveData.value = null

                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    fun getHeartbeatMeList(lifeCircleCallBack: LifeCircleCallBack<List<String>>) {
        bg {
            doWork {

                showLoadingCall?.invoke(true)
                val repo = getRepo(HomeReposity::class.java)

                val list = repo.getHeartbeatMeList()
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(list)
            }

            catchError {
                // onError is invoked before the loading indicator is hidden and the toast is
                // shown.
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    /**
     * 获取自己的兴趣标签列表
     */
    fun getInterestInfo() {
        bg {
            doWork {
                val repo = getRepo(HomeReposity::class.java)
                val bean = repo.getInterestInfo()
                interestInfoLiveData.value = bean
            }

            // Failures are only printed, so interestInfoLiveData keeps its previous value and no
            // toast appears.
            catchError {
                it.printStackTrace()
            }
        }
    }

    fun heartbeatUnLike(requestBody: MutableMap<String, Any>) {
        bg {
            doWork {
                val repo = getRepo(HomeReposity::class.java)
                val requestBody = requestBody.creatRequestBody()
                val bean = repo.heartbeatUnLike(requestBody)
                heartbeatUnLikeLiveData.value = bean
            }

            // As in getInterestInfo, an error leaves heartbeatUnLikeLiveData unchanged and the
            // user sees nothing.
            catchError {
                it.printStackTrace()
            }
        }
    }
}
