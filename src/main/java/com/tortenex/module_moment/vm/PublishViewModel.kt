/*
 * Turns finished OSS uploads into feed media records and runs the two network calls used to
 * publish a moment. Connection is used to bind the upload service. Once bound, it registers a
 * callback on the OssBinder. Each successful batch becomes a list of UploadFeedBean holding the
 * remote url and pixel size, plus duration for video, posted to ossSuccessLiveData.
 * getStsInformation loads STS credentials into stsLiveData, and creatFeed sends a request body and
 * posts the returned feed id to creatFeedLiveData.
 */
package com.tortenex.module_moment.vm

import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import com.example.a11699.service.OssBinder
import com.example.a11699.service.OssBinder.Companion.setCallback
import com.hipi.vm.BaseViewModel
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.creatRequestBody
import com.kd.base.extension.getRepo
import com.kd.base.extension.toastCenter
import com.kd.base.extension.toastMessage
import com.kd.base.model.mine.OssModel
import com.kd.base.model.moment.UploadFeedBean
import com.kd.base.service.login.MineReposity
import com.kd.base.service.moment.MomentReposity
import com.quararen.imageloader.config.GlobalConfig

class PublishViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each LiveData is created on first access, so observers and writers share one instance for
     * the view model's life.
     */
    val ossSuccessLiveData by lazy { MutableLiveData<ArrayList<UploadFeedBean>>() }
    val stsLiveData by lazy { MutableLiveData<OssModel>() }
    val creatFeedLiveData by lazy { MutableLiveData<String>() }

    /**
     * Inner so the upload callback can write to this view model's LiveData; onServiceDisconnected
     * does nothing, so whatever callback was set at connect time is left in place.
     */
    inner class Connection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as OssBinder).setCallback(object : OssBinder.UploadChangeCallback {
                // Each map describes one uploaded file by integer keys: 0 is the local path, 1 the
                // remote url and 3 the type, where "0" means photo and any other value is treated
                // as video. Beans are added in the same order as the maps.
                override fun onUploadSuccess(urls: ArrayList<Map<Int, String>>) {
                    // The dialog is closed before any file is measured.
                    LoadingDialog.cancelLoadingDialog()
                    val urlKey = 1
                    val pathKey = 0
                    val localPath = urls.get(0)[urlKey].toString()
                    val uploadList = ArrayList<UploadFeedBean>()
                    for (map in urls) {
                        val uploadBean = UploadFeedBean()
                        if (map[3] == "0") {
                            //photo
                            val bounds = BitmapFactory.Options()
                            // With inJustDecodeBounds set, decodeFile only fills outWidth and
                            // outHeight and allocates no pixels; if the file cannot be decoded,
                            // both are left at -1.
                            bounds.inJustDecodeBounds = true
                            BitmapFactory.decodeFile(map[pathKey], bounds)
                            val picWidth = bounds.outWidth
                            val picHeight = bounds.outHeight

                            uploadBean.apply {
                                url = map[urlKey]
                                width = picWidth.toDouble()
                                height = picHeight.toDouble()
                            }
                        } else {
                            //video
                            val media = MediaMetadataRetriever()
                            // Metadata is read from the local file at key 0, not from the uploaded
                            // url.
                            media.setDataSource(map[pathKey])
                            // Each value comes back as a string; the duration is in milliseconds.
                            val videoWidth = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                            val videoHeight = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                            val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            val rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)

                            uploadBean.apply {
                                url = map[urlKey]
                                this.duration = duration.toLong()
                                // A quarter turn (90 or 270) swaps width and height, so a
                                // 1920x1080 clip with rotation 90 is stored as 1080x1920; 0 and
                                // 180 keep them.
                                width = if (rotation.equals("0") || rotation.equals("180")) {
                                    videoWidth.toDouble()
                                } else {
                                    videoHeight.toDouble()
                                }
                                height = if (rotation.equals("0") || rotation.equals("180")) {
                                    videoHeight.toDouble()
                                } else {
                                    videoWidth.toDouble()
                                }
                            }
                        }
                        uploadList.add(uploadBean)
                    }

                    // The batch is published once, only after every file has been measured.
                    ossSuccessLiveData.value = uploadList
                }

                // A null message closes the dialog without showing a toast.
                override fun onUploadError(msg: String?) {
                    msg?.let {
                        toastCenter(GlobalConfig.context, it)
                    }
                    LoadingDialog.cancelLoadingDialog()
                }

            })
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * A single Connection per view model; every connect through it sets a fresh callback on the
     * binder.
     */
    val mConnection = Connection()

    /**
     * On failure the stack trace is printed and the error text is toasted; stsLiveData is left
     * unchanged.
     */
    fun getStsInformation() {
        bg {
            doWork {
                val reposity = getRepo(MineReposity::class.java)
                val stsInformation = reposity.getStsInformation()
                stsLiveData.value = stsInformation
            }

            catchError {
                it.printStackTrace()
                toastCenter(this@PublishViewModel, toastMessage(it))
            }
        }
    }

    /**
     * The map is converted by creatRequestBody; as a LinkedHashMap it keeps keys in insertion
     * order. Errors are handled as in getStsInformation, and creatFeedLiveData only changes on
     * success.
     */
    fun creatFeed(requestBody: LinkedHashMap<String, Any?>) {
        bg {
            doWork {
                val reposity = getRepo(MomentReposity::class.java)
                val realRequestBody = creatRequestBody(requestBody)
                val feedId = reposity.creatFeed(realRequestBody)
                creatFeedLiveData.value = feedId
            }

            catchError {
                it.printStackTrace()
                toastCenter(this@PublishViewModel, toastMessage(it))
            }
        }
    }
}
