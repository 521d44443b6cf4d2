/*
 * Exposes recorder data through three LiveData streams: the OssModel fetched as STS information,
 * the URL from a finished OSS upload, and the server reply to a video authentication request.
 * Upload results arrive through mConnection, which must be passed to a service bind call so its
 * callback is set on the OssBinder. Both network calls run inside the base view model's bg, doWork
 * and catchError blocks.
 */
package com.tortenex.lib_recorder.vm

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.example.a11699.service.OssBinder
import com.hipi.vm.BaseViewModel
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.OssModel
import com.kd.base.service.login.MineReposity
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.ut.AppCache
import java.util.LinkedHashMap

class RecordVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {


    val stsLiveData:MutableLiveData<OssModel> by lazy { MutableLiveData<OssModel>() }
    val ossSuccessLiveData:MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val authcSuccessLiveData:MutableLiveData<String> by lazy { MutableLiveData<String>() }


        /**
         * Upload results reach ossSuccessLiveData only after a service bound with this connection
         * has connected and the callback below has been set.
         */
        val mConnection = Connection()

        /**
         * Inner so the upload callback can write to this view model's LiveData fields.
         */
        inner class Connection : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as OssBinder)
                    .setCallback(object : OssBinder.UploadChangeCallback {

                        override fun onUploadSuccess(urls: ArrayList<Map<Int, String>>) {
                            LoadingDialog.cancelLoadingDialog()
                            // Only the first map in the list is read, and only its value under key
                            // 1, published as text.
                            ossSuccessLiveData.value=urls[0][1].toString()

                        }

                        // The loading dialog is closed in every case; a null message only skips
                        // the toast.
                        override fun onUploadError(msg: String?) {
                            if(msg!=null) {
                                GlobalConfig.context.toastCenter(msg)
                            }
                            LoadingDialog.cancelLoadingDialog()

                        }

                    })
            }
            override fun onServiceDisconnected(name: ComponentName?) {

            }
        }


    fun getStsInformation(){
        bg {
            doWork {
                val result = getRepo(MineReposity::class.java).getStsInformation()
                stsLiveData.value=result

            }
            catchError {
                it.printStackTrace()
                toastCenter(toastMessage(it))

            }
        }
    }

    fun videoAuther(video:String){

        // The body carries one field, for example video mapped to the passed string, converted by
        // creatRequestBody.
        var params = LinkedHashMap<String,String>()
        params.put("video",video)

        bg {
            doWork {

                showLoadingCall?.invoke(true)
                val result = getRepo(MineReposity::class.java).videoAuthc(creatRequestBody(params))
                // Loading is turned off here on success and again in catchError, so a failed
                // request doesn't leave it shown.
                showLoadingCall?.invoke(false)

                // The success toast is shown before observers of authcSuccessLiveData receive the
                // result.
                toastCenter(AppCache.getContext().getString(com.kd.base.R.string.authc_success))
                authcSuccessLiveData.value=result

            }
            catchError {
                showLoadingCall?.invoke(false)

                it.printStackTrace()
                toastCenter(toastMessage(it))

            }
        }
    }


}
