/*
 * A ViewModel for the user's photo album. It loads the album and saves a new photo list through
 * MineReposity, fetches STS upload credentials, and receives upload results from a bound OssBinder
 * service. Each repository call runs in bg with doWork and catchError. The album calls toggle
 * showLoadingCall around the request and report to the caller's LifeCircleCallBack. Credentials go
 * to stsLiveData, while upload URLs arrive through Connection once the service is bound with it
 * and are posted to ossSuccessLiveData.
 */
package com.kd.user.vm

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.example.a11699.service.OssBinder
import com.hipi.vm.BaseViewModel
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.AlbumBean
import com.kd.base.model.mine.OssModel
import com.kd.base.service.login.MineReposity
import com.quararen.imageloader.config.GlobalConfig

class AlbumVm(application: Application, extras: Bundle?) : BaseViewModel(application,extras) {
    //sts上传临时凭证
    val stsLiveData: MutableLiveData<OssModel> by lazy { MutableLiveData<OssModel>() }
    //上传成功后的图片地址
    val ossSuccessLiveData: MutableLiveData<List<String>> by lazy { MutableLiveData<List<String>>() }
    /**
     * 获取sts鉴权票据
     */
    fun getStsInformation() {
        bg {
            doWork {
                val repo = getRepo(MineReposity::class.java)
                val stsInformation = repo.getStsInformation()
                stsLiveData.value=stsInformation
            }
            catchError {
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
    fun getAlbum(lifeCircleCallBack: LifeCircleCallBack<AlbumBean>){
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MineReposity::class.java)
                val bean = repo.getAlbum()
                // The loading indicator is hidden before the caller's success callback runs, so
                // the callback starts with the indicator already gone.
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(bean)
            }
            catchError {
                // The caller hears about the error first, then loading is hidden and the message
                // is toasted.
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }
    fun setAlbum(photos:ArrayList<String>,lifeCircleCallBack: LifeCircleCallBack<String>){
        // The request body holds a single key, "photos", whose value is the whole list;
        // creatRequestBody converts it inside doWork.
        val map = linkedMapOf<String, Any>()
        map["photos"] = photos
        bg {
            doWork {
                showLoadingCall?.invoke(true)
                val repo = getRepo(MineReposity::class.java)
                val body = map.creatRequestBody()
                val setAlbum = repo.setAlbum(body)
                showLoadingCall?.invoke(false)
                lifeCircleCallBack.onSuccess(setAlbum)
            }
            catchError {
                lifeCircleCallBack.onError(it)
                showLoadingCall?.invoke(false)
                it.printStackTrace()
                toastCenter(it.toastMessage())
            }
        }
    }

    //创建ServiceConnection，监听服务生命周期
    val mConnection = Connection()

    //通过 Inner 关键字定义一个内部类，用来获取 Binder:
    inner class Connection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {

        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast assumes the bound service hands back an OssBinder; any other binder throws
            // ClassCastException here.
            OssBinder.setCallback(service as OssBinder, object : OssBinder.UploadChangeCallback {
                override fun onUploadSuccess(urls: ArrayList<Map<Int, String>>) {//上传事件返回
                    LoadingDialog.cancelLoadingDialog()
                    var urlList = arrayListOf<String>()
                    for (i in urls.indices) {
                        // Each result map is read at key 1, so [{1:"a.jpg"}] becomes ["a.jpg"]; a
                        // map lacking key 1 yields the string "null".
                        urlList.add(urls.get(i).get(1).toString())
                    }
                    //上传成功后返回结果
                    ossSuccessLiveData.value=urlList
                }

                // A null message skips the toast and only dismisses the loading dialog.
                override fun onUploadError(msg: String?) {
                    msg?.let { GlobalConfig.context.toastCenter(it) }
                    LoadingDialog.cancelLoadingDialog()
                }

            })
        }
    }
}
