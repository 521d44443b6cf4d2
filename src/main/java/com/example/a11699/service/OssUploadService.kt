/*
 * Reads temporary credentials and a list of upload models from the start intent and asks
 * OssManager to build a client. Only when that client reports state 1 does it pass the models to
 * uploadfiles. Each successful response is stored as an index-keyed map in a shared list. When the
 * stream completes, that list goes to whatever callback a bound client set on the binder, and
 * stream errors go to the same callback's error method.
 */
package com.example.a11699.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.example.a11699.config.OssConfig
import com.example.a11699.manager.OssManager
import com.example.a11699.model.ResponseModel
import com.example.a11699.model.UpLoadModel

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.HashMap

class OssUploadService : Service() {
    private var ossManager: OssManager? = null
    /**
     * There is one binder per service, so all bound clients share a single callback slot, and a
     * later setCallback replaces the earlier one.
     */
    private val mBinder: OssBinder = OssBinder()
    /**
     * Reused across upload runs, cleared at the start of each run, and handed by reference to
     * onUploadSuccess.
     */
    private val urls: ArrayList<Map<Int, String>> = ArrayList()

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onCreate() {
        ossManager = OssManager.get(WeakReference(this))
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try {
            val accessKeyId = intent.getStringExtra(OssConfig.ACCESSKEYID)
            val accessKeySecret = intent.getStringExtra(OssConfig.ACCESSKEYSECRET)
            val securityToken = intent.getStringExtra(OssConfig.SECURITYTOKEN)
            val expiration = intent.getStringExtra(OssConfig.EXPIRATION)
            val uploadModels: List<UpLoadModel> = intent.getParcelableArrayListExtra(OssConfig.UPLOADMOAELS)
            // The upload starts only from the client-creation callback with state 1, and any other
            // state starts nothing.
            ossManager?.creatClient(accessKeyId, accessKeySecret, securityToken,
                    WeakReference(this), expiration, { state ->
                if (state == 1) {
                    startUpload(uploadModels)
                }

            })
        } catch (e: Exception) {
            // A failure reading extras or creating the client is only printed, and no callback
            // fires.
            e.printStackTrace()
        }
        // If the service is killed, the system does not recreate it unless start intents are
        // pending.
        return Service.START_NOT_STICKY
    }

    private fun startUpload(models: List<UpLoadModel>) {
        // Counts only status-200 responses, and success is reported only if the count equals
        // models.size at completion. For example, with 3 models and one non-200 response the count
        // is 2, so no callback fires.
        var uploadCount = 0
        urls.clear()
        ossManager?.let { manager ->
            manager.uploadfiles(models).subscribe(object : Observer<ResponseModel> {
                override fun onComplete() {
                    if (uploadCount == models.size) {
                        mBinder.callback?.onUploadSuccess(urls)
                    }
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(result: ResponseModel) {
                    if (result.result.statusCode == 200) {
                        uploadCount++
                        // 0: local path, 1: OSS url, 2: folder name, 3: "0" if compressed, else "1"
                        val map = HashMap<Int, String>()
                        map[0] = result.upLoadModel.path
                        map[1] = result.ossUrl
                        map[2] = result.upLoadModel.folderName
                        map[3] = if (result.upLoadModel.isCompress) "0" else "1"
                        urls.add(map)
                        ossManager!!.ossClient.presignPublicObjectURL(OssConfig.BUCKET_NAME, result.upLoadModel.name)
                    }
                }

                // Only the message is reported, and it may be null. Entries already collected stay
                // in urls until the next run clears them.
                override fun onError(e: Throwable) {
                    mBinder.callback?.onUploadError(e.message)
                }

            })
        }
    }

}
