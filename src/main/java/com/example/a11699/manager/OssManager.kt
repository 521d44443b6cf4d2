/*
 * Uploads files to an OSS bucket through one shared manager. get creates the instance on its first
 * call. creatClient then builds the OSS client on a background thread from STS credentials and
 * reports 1 through its callback. uploadfiles uses that client, so it must run only after the
 * callback fires. Each file may be compressed first, is stored under its model name, and is
 * returned with its URL on the Android main thread.
 */
package com.example.a11699.manager

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.example.a11699.StsGetter
import com.example.a11699.config.OssConfig
import com.example.a11699.model.ResponseModel
import com.example.a11699.model.UpLoadModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/**
 *  description:Oss sdk 工具
 */
class OssManager(context: WeakReference<Context>) {


    var mContext = context
    lateinit var ossClient: OSSClient

    companion object {
        private var manager: OssManager? = null

        /**
         * The lock is taken only while no instance exists, and once one exists the context passed
         * on later calls is ignored.
         */
        fun get(context: WeakReference<Context>): OssManager? {
            if (manager == null) {
                synchronized(OssManager::class.java) {
                    if (manager == null) {
                        manager = OssManager(context)
                    }
                }
            }
            return manager
        }
    }

    /**
     * accessKeyId OSS 访问KEYID
     * accessKeySecret OSS 访问密钥
     * securityToken  STS安全验证密钥
     * context 上下文
     * expiration 过期时间
     */
    fun creatClient(
        accessKeyId: String, accessKeySecret: String,
        securityToken: String, context: WeakReference<Context>, expiration: String, status: (Int) -> Unit
    ) {
        val getter = StsGetter(accessKeyId, accessKeySecret, securityToken, expiration)
        // The client is built off the calling thread, and callers learn it is ready only through
        // status.
        object : Thread() {
            override fun run() {
                mContext = context
                val conf = ClientConfiguration()
                conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
                conf.socketTimeout = 15 * 1000 // socket超时，15秒
                conf.maxConcurrentRequest = 10 // 最大并发请求数
                conf.maxErrorRetry = 2 // 失败后最大重试次数
                // If the weak reference has been cleared, ossClient stays unassigned, but status
                // still receives 1.
                if (mContext.get() != null) {
                    ossClient = OSSClient(mContext.get(), OssConfig.OSS_ENDPOINT, getter, conf)
                }
                status(1)
            }
        }.start()
    }


    fun uploadfiles(list: List<UpLoadModel>): Observable<ResponseModel> {
        val numCpus = Runtime.getRuntime().availableProcessors()
        // A new pool is made for each call, sized by CPU count, so 8 cores give 8 threads.
        // doFinally shuts it down when the stream ends or is disposed.
        val pool = Executors.newFixedThreadPool(numCpus)
        return Observable.fromIterable(list)
            .flatMap { upLoadModel ->
                Observable.just(upLoadModel).map { upLoadModel ->

                    var file: String
                    // Luban compresses synchronously here, and the first result's path is uploaded
                    // instead of the original.
                    if (upLoadModel.isCompress) {
                        //使用 Luban 压缩后的文件路径
                        file = Luban.with(mContext.get()).load(upLoadModel.path).get()[0].path
                    } else {
                        file = upLoadModel.path
                    }
                    val put = PutObjectRequest(
                        OssConfig.BUCKET_NAME, upLoadModel.name, file
                    )
                    val responseModel = ResponseModel()
                    responseModel.upLoadModel = upLoadModel
                    // putObject blocks until the upload finishes. If it throws, the whole stream
                    // ends with an error.
                    responseModel.result = ossClient.putObject(put)
                    // The public URL of the stored object.
                    responseModel.ossUrl = ossClient.presignPublicObjectURL(OssConfig.BUCKET_NAME, upLoadModel.name)
                    responseModel
                }
            }
            .subscribeOn(Schedulers.from(pool))
            .doFinally {
                //关闭线程池
                pool.shutdown()
            }.observeOn(AndroidSchedulers.mainThread())
    }


}
