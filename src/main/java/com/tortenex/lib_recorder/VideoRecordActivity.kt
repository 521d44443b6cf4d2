/*
 * Records a short front-camera video into the app cache, lets the user replay it with a cover
 * frame, and sends it for review. The surface callbacks open the camera and start the preview
 * through setStartPreview, which picks a preview size with getCloselyPreSize. startRecord hands
 * the unlocked camera to a MediaRecorder and starts a handler tick that drives the timer and
 * progress ring. stopRecord ends the recording, either from the button or after 150 ticks, and
 * releases the camera. The audit button asks RecordVm for credentials, and the observers then
 * start the upload service, request review after upload, and finish on review success.
 */
package com.tortenex.lib_recorder

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.view.SurfaceHolder
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.example.a11699.config.OssConfig
import com.example.a11699.model.UpLoadModel
import com.example.a11699.service.OssUploadService
import com.gyf.immersionbar.ImmersionBar
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.toastCenter
import com.tortenex.lib_mediaplayer.model.ComPlayAble
import com.tortenex.lib_recorder.vm.RecordVm
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.ut.AppCache
import com.quararen.ut.TimeUtil
import kotlinx.android.synthetic.main.activity_video_record.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class VideoRecordActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mRecorder: MediaRecorder
    private var mHolder: SurfaceHolder? = null
    private var mCamera: Camera? = null
    /**
     * True from startRecord until stopRecord; both methods and the click handler check it so a
     * recording is never started or stopped twice.
     */
    private var mStartedFlag: Boolean = false//判断实拍是否在录像
    private var CAMERA_POST_POSITION = 0
    private val CAMERA_FRONT_POSITION = 1
    private val maxSec: Int = 15
    private var recorderReleaseEnable = false
    /**
     * Lets playRecord release the camera only once; stopRecord clears it because it has already
     * released the camera itself.
     */
    private var cameraReleaseEnable = true
    /**
     * True while the player opened by playRecord is showing and for 500 ms after returning; the
     * surface callbacks skip all camera work while it is set.
     */
    private var isPreviewVideo = false
    // ViewModel from the activity's store, built by ActivityVmFac with the intent extras
    val recordVm: RecordVm by ViewModelLazy(
        RecordVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) }
    )


    /**
     * Routes every button to onClick and attaches the surface callbacks that own the camera's
     * preview lifecycle.
     */
    override fun initViewData() {
        ImmersionBar.with(this).statusBarDarkFont(true).keyboardEnable(false)
            .fitsSystemWindows(false).titleBarMarginTop(toolbar).init()
        //录制
        mBtnRecord.setOnClickListener(this)
        //录制中
        mBtnRecording.setOnClickListener(this)
        //播放
        mBtnPlay.setOnClickListener(this)
        //返回按钮
        back.setOnClickListener(this)
        //确认按钮
        confirm.setOnClickListener(this)
        //重拍
        again_iv.setOnClickListener(this)
        again_tv.setOnClickListener(this)
        //审核
        audit.setOnClickListener(this)
        mSurfaceview.holder.addCallback(object : SurfaceHolder.Callback {
            // A size change restarts the preview on the new holder, so getCloselyPreSize picks
            // again for the new dimensions.
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                if(!isPreviewVideo){
                    mHolder = holder
                    if (mCamera != null) {
                        mCamera?.stopPreview()
                        setStartPreview(mHolder)
                    }
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                if(!isPreviewVideo) {
                    // Losing the surface ends any running recording, because the recorder draws
                    // into this surface, and lets the camera go; surfaceCreated opens it again.
                    stopRecord()
                    releaseCamera()
                }
            }

            // A new surface reopens the camera, because surfaceDestroyed released it.
            override fun surfaceCreated(holder: SurfaceHolder) {
                if(!isPreviewVideo) {
                    mHolder = holder
                    setStartPreview(mHolder)
                }
            }

        })
    }

    /**
     * Chains the upload flow: credentials start the upload, upload success triggers the review
     * request, and review success closes the screen.
     */
    override fun observeLiveData() {
        recordVm.stsLiveData.observe(this, Observer {
            // The object name is the folder, a year-month stamp, a slash and the current millis
            // with .mp4, so uploads are grouped by month.
            val sdf = SimpleDateFormat("yyyy-MM")
            val date = sdf.format(Date())
            val upLoadModel = UpLoadModel()
            upLoadModel.name = OssConfig.VIDEO_FOLDER_NAME + date + "/" + System.currentTimeMillis() + ".mp4"//上传的名字
            // path is the lateinit set in startRecord; if no recording was made, reading it throws
            // UninitializedPropertyAccessException.
            upLoadModel.path = path
            upLoadModel.compress = false
            upLoadModel.folderName = OssConfig.VIDEO_FOLDER_NAME
            // The list is cleared first so only the latest recording is handed to the service.
            if (uploadURIs.size > 0) {
                uploadURIs.clear()
            }
            uploadURIs.add(upLoadModel)
            val uploadIntent = Intent(this, OssUploadService::class.java)
            uploadIntent.putExtra(OssConfig.ACCESSKEYID, it.accessKeyId)
            uploadIntent.putExtra(OssConfig.ACCESSKEYSECRET, it.accessKeySecret)
            uploadIntent.putExtra(OssConfig.SECURITYTOKEN, it.securityToken)
            uploadIntent.putExtra(OssConfig.EXPIRATION, it.expiration)
            uploadIntent.putParcelableArrayListExtra(OssConfig.UPLOADMOAELS, uploadURIs)
            // The service is both bound, so recordVm.mConnection receives its binder, and started,
            // so it is not tied to the binding alone.
            bindService(uploadIntent, recordVm.mConnection, Context.BIND_AUTO_CREATE)
            startService(uploadIntent)
            LoadingDialog.showLoadingDialog(this)
        })
        //oss监控到上传成功
        recordVm.ossSuccessLiveData.observe(this,Observer{
            recordVm.videoAuther(it)
        })
        //审核成功
        recordVm.authcSuccessLiveData.observe(this,Observer{
            finish()
        })
    }

    /**
     * Holds the upload list passed to the service as a parcelable extra; it is rebuilt on each
     * credential response.
     */
    var uploadURIs: ArrayList<UpLoadModel> = ArrayList()

    /**
     * Counts ticks since startRecord, not seconds.
     */
    private var timer: Float = 0f
    var handler: Handler = Handler()
    var runnable: Runnable = object : Runnable {
        override fun run() {
            // The text shows timer / 10, and the ring shows timer * 100 / 150, so 75 ticks reads 7
            // and fills 50%.
            timer++
            time.text = (TimeUtil.getMinuteAndSecendTime(timer.toInt() / 10))
            circleProgressBar.setPercentage(timer * 100 / 150)
            // Each tick is maxSec * 10 = 150 ms; at 150 ticks the handler stops rescheduling and
            // the recording ends.
            if (timer < 150) {
                handler.postDelayed(this, maxSec * 10L)
            } else {
                stopRecord()
            }
        }
    }

    /**
     * Camera.open throws when the camera is busy or not allowed; this turns that into null, so
     * later calls fall through the ?. chains.
     */
    private fun getCamera(id: Int): Camera? {
        return try {
            Camera.open(id)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The camera is also released here in case no surfaceDestroyed ran before the activity ended.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseCamera()
    }

    /**
     * 开始预览
     */
    private fun setStartPreview(holder: SurfaceHolder?) {
        // Only IOException from setPreviewDisplay is caught; other exceptions from the camera
        // propagate.
        try {
            // The front camera (id 1) is opened unless a handle is already open.
            if (mCamera == null) mCamera = getCamera(CAMERA_FRONT_POSITION)
            val parameters = mCamera?.parameters
            parameters?.pictureFormat = PixelFormat.JPEG
            val mSupportedPreviewSizes = parameters?.supportedPreviewSizes
            val closelyPreSize: Camera.Size =
                getCloselyPreSize(mSurfaceview.width, mSurfaceview.height, mSupportedPreviewSizes) ?: return
            width = closelyPreSize.width
            height = closelyPreSize.height
            parameters?.setPreviewSize(width, height)
            mCamera?.parameters = parameters
            mCamera?.setPreviewDisplay(holder)//SurfaceView
            // Rotates the preview 90 degrees for the portrait layout.
            mCamera?.setDisplayOrientation(90)
            mCamera?.startPreview()//开始预览
            // Once the shade has been dismissed by confirm, the controls return to the
            // ready-to-record state with an empty timer and a zero ring.
            if (shade.visibility == View.GONE) {
                record_hint1.visibility = View.VISIBLE
                record_hint2.visibility = View.VISIBLE
                circleProgressBar.visibility = View.VISIBLE
                record_finish!!.visibility = View.GONE
                mBtnRecording!!.visibility = View.GONE
                mBtnPlay!!.visibility = View.GONE
                mBtnRecord!!.visibility = View.VISIBLE
                time.text = ""
                cover!!.visibility = View.GONE
                record_hint1!!.setText(R.string.record_hint1)
                circleProgressBar!!.percentage = 0f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private lateinit var path: String

    private fun startRecord() {
        // The timer is reset before the guard, so a repeated call while recording also restarts
        // the count.
        timer = 0f
        if (!mStartedFlag) {
            mStartedFlag = true
            mBtnPlay!!.visibility = View.GONE
            // Schedules the first tick, one 150 ms delay after the start.
            handler.postDelayed(runnable, maxSec * 10L)
            recorderReleaseEnable = true
            mRecorder = MediaRecorder()
            mRecorder.reset()
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
            // it; stopRecord releases it afterwards.
            if (mCamera != null) mCamera?.unlock()
            mRecorder = MediaRecorder().apply {
                setCamera(mCamera)
                // MediaRecorder requires this order: sources, then output format, then encoders;
                // otherwise prepare or the setters throw IllegalStateException.
                setAudioSource(MediaRecorder.AudioSource.CAMCORDER);//Set the audio source
                setVideoSource(MediaRecorder.VideoSource.CAMERA)//Set video source
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)//Output file format
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)//Set the audio encoder
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)//Set video encoder
                getSystemModel()
                setVideoEncodingBitRate(3 * 1024 * 1024)
                // rotates the recorded video to match the front camera in portrait
                setOrientationHint(270);
                // The recorder's own limit is 30 s, beyond the 150-tick stop driven by the
                // handler.
                setMaxDuration(30 * 1000)
                setPreviewDisplay(mHolder?.surface)
            }
            // The file goes to cacheDir/VideoRecorder/<millis>.mp4, and the folder is created on
            // first use.
            val file: File = cacheDir
            path = file.path + File.separator + "VideoRecorder"
            val folder = File(path)
            if (!folder.exists()) {
                folder.mkdir()
            }
            path = folder.absolutePath + "/" + System.currentTimeMillis() + ".mp4"
            mRecorder.setOutputFile(path)
            // setOutputFile must come before prepare, and prepare must come before start; failures
            // here are not caught in this method.
            mRecorder.prepare()
            mRecorder.start()
            time!!.visibility = View.VISIBLE
            record_hint1.setText(R.string.record_hint3)
            mBtnRecording!!.visibility = View.VISIBLE
            mBtnRecord!!.visibility = View.GONE
        }

    }
    /**
     * Releases the camera if it is still open, then opens the player screen with the recorded file
     * and request code 10001.
     */
    private fun playRecord() {
        if (cameraReleaseEnable) {
            mCamera?.apply {
                lock()
                stopPreview()
                release()
            }
            cameraReleaseEnable = false
        }
        mBtnPlay!!.visibility = View.INVISIBLE
        val list: ArrayList<ComPlayAble> = arrayListOf()
        val ableBean = ComPlayAble().apply {
            cover= ""
            this.path = this@VideoRecordActivity.path
        }
        list.add(ableBean)
        val postcard = ARouter.getInstance().build("/VideoWatch/VideoList")
            .withParcelableArrayList("video_lists", list)
            .withRequestCode(10001)
        PRouter.openUrl(this, postcard)
        // Set after routing so the surface callbacks fired while the player covers this screen
        // leave the camera closed.
        isPreviewVideo = true
    }


    fun getSystemModel(): String {
        return Build.MODEL
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The play button returns only if no recording is running; the flag is cleared 500 ms
        // later so the callbacks fired on return still skip the camera.
        if(10001 == requestCode) {
            if (!mStartedFlag) {
                mBtnPlay.visibility = View.VISIBLE
                mBtnPlay.postDelayed({
                    isPreviewVideo = false
                }, 500)
            }
        }
    }

    /**
     * 停止录像
     */
    private fun stopRecord() {
        // The guard makes repeated calls, such as the final tick together with surfaceDestroyed,
        // do nothing.
        if (mStartedFlag) {
            mStartedFlag = false
            handler.removeCallbacks(runnable)
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was captured;
                // the catch then skips releasing the camera and showing play.
                mRecorder.stop()
                mRecorder.reset()
                recorderReleaseEnable = false
                // Releasing here ends the preview; cameraReleaseEnable is cleared so playRecord
                // does not release it again.
                releaseCamera()
                cameraReleaseEnable = false
                mBtnPlay!!.visibility = View.VISIBLE
            } catch (e: RuntimeException) {
                recorderReleaseEnable = false
            }
            // The callback compresses the frame to PNG bytes and loads them into cover with Glide,
            // skipping the load once the activity is destroyed.
            MediaUtils.getImageForVideo(path, object : MediaUtils.OnLoadVideoImageListener {
                override fun onLoadImage(bitmap: Bitmap) {
                    cover!!.visibility = View.VISIBLE
                    val baos = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    val bytes = baos.toByteArray()
                    if (!this@VideoRecordActivity.isDestroyed) {
                        Glide.with(this@VideoRecordActivity).load(bytes).into(cover!!)
                    }
                }
            })
            time.visibility = View.GONE
            record_hint1.visibility = View.GONE
            record_hint2.visibility = View.GONE
            circleProgressBar.visibility = View.GONE
            mBtnRecording.visibility = View.GONE
            mBtnRecord.visibility = View.GONE
            record_finish.visibility = View.VISIBLE
        }
    }

    private var height = 0
    private var width = 0


    /**
     * Clears the preview callback and stops the preview before release, then nulls the field so
     * setStartPreview opens a new handle.
     */
    private fun releaseCamera() {
        if (null != mCamera) {
            mCamera?.setPreviewCallback(null)
            mCamera?.stopPreview() // 停掉原来摄像头的预览
            mCamera?.apply {
                release()
            }
            mCamera = null
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_video_record
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBtnRecord -> {
                if (!mStartedFlag) {
                    startRecord() // 点击录像
                }
            }
            R.id.mBtnRecording -> {
                if (mStartedFlag) {
                    // Stopping is allowed only after more than 50 ticks, shown as 5 on the timer;
                    // earlier taps show a hint instead.
                    if (timer > 5 * 10) {
                        stopRecord() // 点击停止录像
                    } else {
                        toastCenter(
                            AppCache.getContext(),
                            getString(R.string.record_toast_hint)
                        )
                    }
                }
            }
            R.id.mBtnPlay -> {
                playRecord() // 点击播放视频
            }
            R.id.back -> {
                finish()
            }
            // Dismissing the shade shows the record controls; setStartPreview checks the shade's
            // visibility to decide whether to reset them.
            R.id.confirm -> {
                shade.visibility = View.GONE
                record_hint1.visibility = View.VISIBLE
                record_hint2.visibility = View.VISIBLE
                circleProgressBar.visibility = View.VISIBLE
                mBtnRecording!!.visibility = View.GONE
                mBtnRecord.visibility = View.VISIBLE
            }
            // A retake reopens the camera and preview, but only when no recording is running.
            R.id.again_iv, R.id.again_tv -> {
                if (!mStartedFlag) {
                    releaseCamera()
                    setStartPreview(mHolder)
                }
            }
            // Starts the upload chain by fetching credentials; the stsLiveData observer continues
            // it.
            R.id.audit -> {
                recordVm.getStsInformation()
            }
        }
    }



    /**
     * Camera preview sizes are landscape, so the surface's width and height are swapped before
     * comparing. An exact match is returned first. Otherwise, the size whose width/height ratio is
     * closest wins, and on ties the first one is kept. For a 1080x1920 surface, the requested size
     * is 1920x1080 with a ratio of 1.78, so 1280x720 (1.78) beats 640x480 (1.33).
     */
    fun getCloselyPreSize(
        surfaceWidth: Int,
        surfaceHeight: Int,
        preSizeList: List<Camera.Size>?
    ): Camera.Size? {
        var preSizeList = preSizeList
        val ReqTmpWidth: Int
        val ReqTmpHeight: Int
        // 当屏幕为竖直的时候需要把宽高值进行调换，保证宽大于高
        ReqTmpWidth = surfaceHeight
        ReqTmpHeight = surfaceWidth
        //先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (size: Camera.Size?  in preSizeList ?: arrayListOf()) {
            if (size?.width == ReqTmpWidth && size.height == ReqTmpHeight) {
                return size
            }
        }

        // 得到与传入的宽高比最接近的size
        val reqRatio: Float = ReqTmpWidth.toFloat() / ReqTmpHeight
        var curRatio: Float
        var deltaRatio: Float
        var deltaRatioMin = Float.MAX_VALUE
        var retSize: Camera.Size? = null
        // With no preview sizes the camera cannot be used, so the user is told, the activity
        // finishes and no size is returned.
        if (null == preSizeList || preSizeList.isEmpty()) {
            toastCenter(AppCache.getContext(), "摄像头初始化错误")
            finish()
            return null
        }
        preSizeList = preSizeList!!
        for (size: Camera.Size? in preSizeList) {
            curRatio = size?.width!!.toFloat() / size.height
            deltaRatio = Math.abs(reqRatio - curRatio)
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio
                retSize = size
            }
        }
        return retSize
    }
}
