/*
 * Lets a user write a post of text plus either up to six images or one video, optionally tagged
 * with a place, and publish it. Picked media goes into pickedMedia, which the grid adapter shows;
 * the media and the text length together decide whether tvPublish is enabled. Tapping publish
 * either creates a text-only post at once or asks PublishViewModel for upload credentials. The
 * credential LiveData then builds UpLoadModel entries and binds and starts OssUploadService, whose
 * results come back through ossSuccessLiveData into creatFeed, and the creation LiveData finishes
 * the screen with a result. Location is fetched once per tap after permission is granted, and a
 * picker screen returns the chosen place name through onActivityResult.
 */
package com.tortenex.module_moment.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.example.a11699.config.OssConfig
import com.example.a11699.model.UpLoadModel
import com.example.a11699.service.OssUploadService
import com.gyf.immersionbar.ImmersionBar
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.fenrinor.mediapicker.PickCallback
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.doubleCheckClick
import com.kd.base.extension.toastCenter
import com.kd.base.model.moment.PublishPicBean
import com.kd.base.model.moment.UploadFeedBean
import com.kd.base.util.DisplayUtils
import com.kd.base.util.GPSUtil
import com.kd.base.util.Utils
import com.tortenex.lib_mediaplayer.model.ComPlayAble
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.tortenex.module_moment.R
import com.tortenex.module_moment.adapter.PublishPicAdapter
import com.tortenex.module_moment.vm.PublishViewModel
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.ut.AppCache
import com.galmeto.emoji.EmotionHelper
import kotlinx.android.synthetic.main.activity_publish_updata.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet

/**
 * 发布动态的Activity
 */
class PublishUpdataActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built once by initPanelSwitchHelper; onBackPressed offers the back press to it before
     * showing the quit dialog.
     */
    var mHelper: PanelSwitchHelper? = null
    /**
     * Last text the watcher accepted, at most MAX_CONTENT_SIZE characters long; used to restore
     * the field when an edit goes over the limit.
     */
    var tempContent: String? = null
    /**
     * Compared in afterTextChanged against the raw, untrimmed text length.
     */
    val MAX_CONTENT_SIZE = 500
    private val publishPicAdapter:PublishPicAdapter by lazy {  PublishPicAdapter() }

    /**
     * Holds either images only or a single video; onClick and the pick callbacks keep that rule.
     * It is handed to the adapter in initPhotoAdapter, and each edit is followed by
     * refreshPublishState and notifyDataSetChanged.
     */
    var pickedMedia: MutableList<PublishPicBean> = mutableListOf<PublishPicBean>()
    /**
     * Three columns for images and two for a video; the pick callbacks swap rcvPicture between
     * them.
     */
    val layoutManagerPhoto = GridLayoutManager(this, 3)
    val layoutManagerVideo = GridLayoutManager(this, 2)

    /**
     * 要上传的uri集合
     */
    var uploadURIs: ArrayList<UpLoadModel> = arrayListOf()


    //位置
    var mLocation = ""
    /**
     * Created in initViewData; it is started only from the granted callback in locationPermission.
     */
    lateinit var locationClient: LocationClient
    lateinit var myLocationListener: MyLocationListener
    /**
     * Converted coordinates from MyLocationListener, sent with the post; they stay 0.0 if no fix
     * was taken.
     */
    var mLongitude = 0.0
    var mLatitude = 0.0
    // Whether the upload service was bound, so onDestroy unbinds it.
    private var uploadBound = false


    /**
     * Scoped to this activity's ViewModelStore; the factory also receives the intent extras.
     */
    val publishVm: PublishViewModel by ViewModelLazy(PublishViewModel::class,
            { viewModelStore },
            { ActivityVmFac(application, intent.extras, this) })


    override fun getLayoutId(): Int = R.layout.activity_publish_updata

    /**
     * Drives the publish pipeline in this order: credentials, then upload, then post creation,
     * then finish. Each observer handles one stage.
     */
    override fun observeLiveData() {
        publishVm.stsLiveData.observe(this, Observer { it ->
            val nowTime = SimpleDateFormat("yyyy-MM").format(Date())
            // Emptied on each credential response so a repeated publish does not upload the
            // earlier batch a second time.
            if (uploadURIs != null && uploadURIs.size > 0) {
                uploadURIs.clear()
            }
            // Only the first item is checked, because pickedMedia never mixes images and video.
            if (pickedMedia[0].isVideo) {
                val fileType = Utils.getFileType(pickedMedia[0].picPath)
                val upLoadModel = UpLoadModel()
                // The object name is feed folder + "yyyy-MM" month + "/" + video folder + current
                // millis + file type. For example, a clip at millis T becomes FEED folder, month,
                // "/", VIDEO folder, T, then the type from Utils.getFileType.
                upLoadModel.name = OssConfig.FEED_FOLDER_NAME + nowTime +  //按照月份分类
                                "/"+
                                OssConfig.VIDEO_FOLDER_NAME +
                                System.currentTimeMillis().toString() + //以时间戳命名
                                fileType
                upLoadModel.path = pickedMedia[0].picPath
                // Videos are sent uncompressed; the image branch below sets compress to true.
                upLoadModel.compress = false
                upLoadModel.folderName = OssConfig.FEED_FOLDER_NAME
                uploadURIs?.let {
                    it.add(upLoadModel)
                }
            } else {
                for (i in 0 until pickedMedia.size) {
                    val fileType = Utils.getFileType(pickedMedia[i].picPath)
                    val upLoadModel = UpLoadModel()
                    // The index i is appended after the millis as text. Three images named at
                    // millis T therefore end in T0, T1 and T2 before the file type, so the names
                    // differ even when the clock has not advanced.
                    upLoadModel.name = OssConfig.FEED_FOLDER_NAME +
                            nowTime + "/" +  //按照月份分类
                            OssConfig.IMAGE_FOLDER_NAME +
                            System.currentTimeMillis().toString() + i + //以时间戳命名
                            fileType
                    upLoadModel.path = pickedMedia[i].picPath
                    upLoadModel.compress = true
                    upLoadModel.folderName = OssConfig.FEED_FOLDER_NAME

                    uploadURIs?.let {
                        it.add(upLoadModel)
                    }
                }
            }
            //开启动态消息 上传服务
            val intent = Intent(this@PublishUpdataActivity, OssUploadService::class.java)
            // Temporary credentials from the STS response reach the service through the intent,
            // together with the upload list.
            intent.putExtra(OssConfig.ACCESSKEYID, it.accessKeyId)
            intent.putExtra(OssConfig.ACCESSKEYSECRET, it.accessKeySecret)
            intent.putExtra(OssConfig.SECURITYTOKEN, it.securityToken)
            intent.putExtra(OssConfig.EXPIRATION, it.expiration)
            intent.putParcelableArrayListExtra(OssConfig.UPLOADMOAELS, uploadURIs)
            // Binding links the view model's connection to the service, and startService also
            // starts it directly. The bind result is kept so onDestroy knows whether to unbind.
            uploadBound = bindService(intent, publishVm.mConnection, Context.BIND_AUTO_CREATE)
            startService(intent)
            LoadingDialog.showLoadingDialog(this@PublishUpdataActivity)
        })

        // The uploaded results, as UploadFeedBean entries, become the media part of the post.
        publishVm.ossSuccessLiveData.observe(this, Observer { list ->
            creatFeed(list)
        })
        // Once the post is created, the screen sets result code 10002 with its own launching
        // intent and closes.
        publishVm.creatFeedLiveData.observe(this, Observer {
            setResult(10002, intent)
            finish()
        })
    }

    override fun initViewData() {

        // Dark status-bar icons over a white bar, a keyboard-aware layout, and a top margin
        // applied to toolbar_rl.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)
                .titleBarMarginTop(findViewById<RelativeLayout>(R.id.toolbar_rl))
                .init()

        initPhotoAdapter()

        // Enforces MAX_CONTENT_SIZE by rolling back to tempContent instead of cutting off the new
        // text.
        etContent.addTextChangedListener(object : TextWatcher {
            private var enterWords: CharSequence? = null

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Keeps the full new text so that afterTextChanged can measure it.
                enterWords = s
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun afterTextChanged(s: Editable) {
                // For example, a paste that brings the text to 510 characters shows a toast and
                // resets the field to tempContent. That setText fires this watcher again with the
                // old text, which passes the check and is stored again.
                if (enterWords != null && enterWords!!.length > MAX_CONTENT_SIZE) {
                    toastCenter(AppCache.getContext(), getString(R.string.dynamic_publish_length))
                    // If no text has been accepted yet, the field is simply emptied.
                    if (tempContent == null || tempContent?.length == 0) {
                        etContent.setText("")
                    } else {
                        // Emoji markup in tempContent is parsed back into spans, and the cursor is
                        // moved to its end.
                        etContent.setText(EmotionHelper.parseEmojiText(AppCache.getContext(), SpannableStringBuilder(tempContent)))
                        etContent.setSelection(tempContent!!.length)
                    }
                } else {
                    // An accepted edit is stored, and it may enable or disable publishing.
                    tempContent = s.toString()
                    refreshPublishState()
                }
            }
        })
        ivPicture.setOnClickListener(this)
        ivVideo.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        local.setOnClickListener(this)
        ll_location.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        initPanelSwitchHelper()
        //延迟让输入框获取焦点
        etContent.postDelayed({
            // The field is enabled and focused only after a 400 ms delay, not immediately.
            etContent.isEnabled=true
            etContent.isFocusable=true
            etContent.isFocusableInTouchMode=true
            etContent.requestFocus()
        }, 400)
        locationClient = LocationClient(application)
        myLocationListener = MyLocationListener()

        // The listener is registered once here, and onDestroy unregisters it.
        locationClient?.registerLocationListener(myLocationListener)
        val option = LocationClientOption()
        // Requests high accuracy with GPS, bd09ll coordinates, an address and a nearby POI list.
        // The 1000 ms scan span would repeat fixes, but the listener stops the client after its
        // first fix.
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        option.isNeedLocationPoiList = true
        option.setCoorType("bd09ll")
        option.setScanSpan(1000)
        option.isNeedAddress = true
        option.isOpenGps = true
        locationClient?.setLocOption(option)

        tvPublish.doubleCheckClick {
            //如果是视频需要先判断视频是否大于最大尺寸
            if(pickedMedia.isEmpty()) { creatFeed(null) }
            else{
                if (pickedMedia[0].isVideo) {
                    val videoFile = File(pickedMedia[0].picPath)
                    // A video file larger than this many bytes is refused with a toast, and no
                    // credentials are requested.
                    if (videoFile.length() > 52428800) {
                        toastCenter(AppCache.getContext(), getString(R.string.dynamic_publish_videohint))
                        return@doubleCheckClick
                    }
                }
                // The credentials arrive later through stsLiveData, whose observer starts the
                // upload.
                publishVm.getStsInformation()
            }
        }
    }

    /**
     * 初始化表情面板与键盘的切换
     */
    private fun initPanelSwitchHelper() {
        // This guard keeps a single helper if the method is called again.
        if (mHelper == null) {
            mHelper = PanelSwitchHelper.Builder(this)
                    .addPanelChangeListener(object : OnPanelChangeListener {

                        override fun onKeyboard() {}
                        override fun onNone() {}
                        override fun onPanel(view: IPanelView?) {}

                        override fun onPanelSizeChange(panelView: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) {
                            // The cast assumes every panel here is a PanelView. When the emotion
                            // panel is sized, the emoji pager is attached to etContent.
                            if ((panelView as PanelView).id == R.id.panel_emotion) { //表情面板
                                val fragmentManager = supportFragmentManager
                                fragmentManager?.run {
                                    emojiViewpager.showEmojiView(fragmentManager,etContent)
                                }
                            }
                        }

                    })
                    .addPanelHeightMeasurer {
                        // The keyboard height is not copied to the panel. The panel opens at 220
                        // dp by default and is triggered by the R.id.emoji view.
                        synchronizeKeyboardHeight { false }
                        getTargetPanelDefaultHeight { DisplayUtils.dip2px(GlobalConfig.context, 220.00f) }
                        getPanelTriggerId { R.id.emoji }
                    }
                    .build()
            mHelper?.apply {
                 //关闭内容区域滑动
                setContentScrollOutsideEnable(false)
            }
        }
    }

    /**
     * 初始化图片适配器
     */
    private fun initPhotoAdapter() {
        layoutManagerPhoto.orientation = GridLayoutManager.VERTICAL
        layoutManagerVideo.orientation = GridLayoutManager.VERTICAL
        rcvPicture.layoutManager = layoutManagerPhoto
        rcvPicture.adapter = publishPicAdapter
        publishPicAdapter.setNewData(pickedMedia)
        // Type 1 opens the image viewer at the tapped position, type 0 plays the video, and type 2
        // removes the item.
        publishPicAdapter.setClickListener { position: Int, type: Int, publishPicBean: PublishPicBean ->
            when (type) {
                1 -> {
                    // The viewer gets every picked path, not only the tapped one, so it can page
                    // through them starting from position.
                    val list = arrayListOf<ImgWatchWrap>()
                    for (bean in pickedMedia) {
                        val imgWatchWrap = ImgWatchWrap()
                        imgWatchWrap.thumbnail = bean.picPath
                        imgWatchWrap.needShowButton = false
                        list.add(imgWatchWrap)
                    }
                    var postcard = ARouter.getInstance().build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", list)
                            .withInt("position", position)
                    PRouter.openUrl(this@PublishUpdataActivity, postcard)
                }
                0 -> {
                    val comPlayAble = ComPlayAble()
                    comPlayAble.cover = ""
                    // A video pick always holds exactly one item, so index 0 is the video.
                    comPlayAble.path = pickedMedia[0].picPath
                    val videos = arrayListOf(comPlayAble)
                    val postcard = ARouter.getInstance().build("/VideoWatch/VideoList")
                            .withParcelableArrayList("video_lists", videos)
                    PRouter.openUrl(this@PublishUpdataActivity, postcard)
                }
                2 -> {
                    // Removing the last item can disable publishing through refreshPublishState;
                    // the grid's layout manager is left as it is.
                    pickedMedia.remove(publishPicBean)
                    refreshPublishState()
                    publishPicAdapter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Publishing is disabled only when there is no media and the trimmed text is empty. For
     * example, three spaces and no media keep the button disabled.
     */
    private fun refreshPublishState() {
        if (pickedMedia.isEmpty() && getContentSize() <= 0) {
            tvPublish.setTextColor(resources.getColor(R.color.ffcfcfcf))
            tvPublish.setEnabled(false)
        } else {
            tvPublish.setTextColor(resources.getColor(R.color.ff4b4b4b))
            tvPublish.setEnabled(true)
        }
    }

    /**
     * 获取当前文本长度
     */
    private fun getContentSize(): Int {
        // The text is trimmed, so whitespace-only content counts as zero.
        return etContent.text.toString().trim().length
    }

    /**
     * 打开挑选视频对话框
     */
    private fun showVideoPickDialog() {
        // Offers MP4 files only, and at most one can be selected.
        KdMatisse(this)
                .choose(EnumSet.of(MimeType.MP4), true)
                .thumbnailScale(0.85f)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .execute(object : PickCallback {
                    override fun onSuccess(selectedPaths: List<String>) {
                        rcvPicture.layoutManager = layoutManagerVideo
                        // A new pick replaces any earlier video instead of adding a second one.
                        pickedMedia.clear()
                        for (string in selectedPaths) {
                            val picPathBean = PublishPicBean()
                            picPathBean.isVideo = true
                            picPathBean.picPath = string
                            //视频不需要压缩
                            pickedMedia.add(picPathBean)
                        }
                        refreshPublishState()
                        publishPicAdapter.notifyDataSetChanged()
                    }

                    override fun onCancel() {
                    }

                    override fun onPermissonNotGet(tip: String) {
                    }
                })
    }

    /**
     * 打开挑选图片对话框
     */
    private fun showPhotoPickDialog(maxPick: Int) {
        // Offers images only, capped at maxPick, which onClick sets to the number of remaining
        // slots.
        KdMatisse(this)
                .choose(MimeType.ofImage())
                .maxSelectable(maxPick)
                .showSingleMediaType(true)
                .thumbnailScale(0.85f)
                .execute(object : PickCallback {
                    override fun onSuccess(selectedPaths: List<String>) {
                        rcvPicture.layoutManager = layoutManagerPhoto
                        // New images are appended to the existing picks, and the grid switches
                        // back to three columns.
                        for (string in selectedPaths) {
                            val picPathBean = PublishPicBean()
                            picPathBean.picPath = string
                            picPathBean.isVideo = false
                            pickedMedia.add(picPathBean)
                        }
                        refreshPublishState()
                        publishPicAdapter.notifyDataSetChanged()
                    }

                    override fun onPermissonNotGet(tip: String) {
                    }

                    override fun onCancel() {
                    }
                })
    }


    override fun onClick(v: View) {
        when (v.id) {
            // For example, with 4 images already picked the picker opens with maxPick 6 − 4 = 2.
            // With 6 images a toast is shown instead, and an existing video pick blocks images.
            R.id.ivPicture ->                 //如果之前没有选过 或者选择完还是图片
                if (pickedMedia.isEmpty()) {
                    showPhotoPickDialog(6)
                } else if (pickedMedia.size >= 6) {
                    toastCenter(AppCache.getContext(), getString(R.string.dynamic_publish_photohint))//图最多6张
                } else {
                    if (pickedMedia[0].isVideo) {
                        toastCenter(AppCache.getContext(), getString(R.string.dynamic_publish_photoandvideohint))//图片视频不兼容
                    } else {
                        showPhotoPickDialog(6 - pickedMedia.size)
                    }
                }
            // Picking a video is allowed when nothing is picked yet or when the current pick is
            // already a video, which the new pick replaces.
            R.id.ivVideo -> if (pickedMedia.isEmpty()) {
                showVideoPickDialog()
            } else {
                if (!pickedMedia[0].isVideo) {
                    toastCenter(AppCache.getContext(), getString(R.string.dynamic_publish_photoandvideohint))//图片视频不兼容
                } else {
                    showVideoPickDialog()
                }
            }
            R.id.ivBack -> doQuit()
            R.id.local -> locationPermission()
            R.id.ll_location -> locationPermission()
            // Clearing hides the row and empties mLocation, so creatFeed sends an empty location;
            // mLatitude and mLongitude keep their last values.
            R.id.iv_clear -> {
                ll_location.visibility = View.GONE
                tv_location.text = ""
                mLocation = ""
            }
        }
    }

    /**
     * 创建动态
     */
    private fun creatFeed(uploadFeedList: ArrayList<UploadFeedBean>?) {
        // The type is chosen as follows. Empty text gives VIDEO or PHOTO, text with media gives
        // TEXT_AND_VIDEO or TEXT_AND_PHOTO, and text alone gives TEXT.
        val postFeedMap = LinkedHashMap<String, Any?>()
        postFeedMap["location"] = mLocation
        postFeedMap["latitude"] = mLatitude
        postFeedMap["longitude"] = mLongitude
        // This branch is reached with empty trimmed text, and the uploaded list must then be
        // non-null and non-empty.
        if (TextUtils.isEmpty(etContent.text.trim().toString())) {
            // A non-zero duration on the first uploaded item marks the upload as a video.
            if (uploadFeedList!![0].duration != 0L) { //说明上传的是视频
                postFeedMap["content"] = null
                postFeedMap["type"] = "VIDEO"
                postFeedMap["images"] = null
                postFeedMap["video"] = uploadFeedList[0]
                publishVm.creatFeed(postFeedMap)
            } else {//说明上传的是图片
                postFeedMap["content"] = null
                postFeedMap["type"] = "PHOTO"
                postFeedMap["images"] = uploadFeedList
                postFeedMap["video"] = null
                publishVm.creatFeed(postFeedMap)
            }
        } else if (uploadFeedList != null && uploadFeedList.size != 0)//有内容 有视频或者图片
            if (uploadFeedList[0].duration != 0L) { //说明上传的是视频
                postFeedMap["content"] = etContent.text.trim().toString()
                postFeedMap["type"] = "TEXT_AND_VIDEO"
                postFeedMap["images"] = null
                postFeedMap["video"] = uploadFeedList[0]
                publishVm.creatFeed(postFeedMap)
            } else {//说明上传的是图片
                postFeedMap["content"] = etContent.text.trim().toString()
                postFeedMap["type"] = "TEXT_AND_PHOTO"
                postFeedMap["images"] = uploadFeedList
                postFeedMap["video"] = null
                publishVm.creatFeed(postFeedMap)
            }
        else { //说明只有内容
            postFeedMap["content"] = etContent.text.trim().toString()
            postFeedMap["type"] = "TEXT"
            postFeedMap["images"] = null
            postFeedMap["video"] = null
            publishVm.creatFeed(postFeedMap)
        }

    }

    /**
     * 返回键优先交给面板处理，否则确认退出
     */
    override fun onBackPressed() {
        // The panel helper sees the back press first; when it returns true, nothing else happens.
        mHelper?.run {
            if (hookSystemBackByPanelSwitcher()) {
                return
            }
        }
        doQuit()
    }

    /**
     * Shows a confirmation dialog in which only the positive button finishes the activity.
     */
    private fun doQuit() {
        CommonTipDialog.TipBuild().isNeedCancelBtn(true)
                .setTittle(AppCache.getContext().getString(com.kd.base.R.string.tips))
                .setContent(AppCache.getContext().getString(com.kd.base.R.string.dynamic_publish_dialog_title))
                .setPositiveText(AppCache.getContext().getString(com.kd.base.R.string.dynamic_publish_dialog_positive))
                .setCancelText(AppCache.getContext().getString(com.kd.base.R.string.dynamic_publish_dialog_cancel))
                .setListener(object : BaseDialogFragment.BaseDialogListener() {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        finish()
                    }
                })
                .build()
                .show(supportFragmentManager)
    }


    /**
     * Requests both fine and coarse location. Once permission is granted the client starts, and
     * MyLocationListener receives the fix.
     */
    private fun locationPermission() {
        val requests: List<String> = listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val helper = PermissionHelper(this)
        helper.request(requests.listIterator(),
                object : PermissionCallback() {
                    override fun onGranted() {
                        //执行操作
                        locationClient?.run { start() }

                    }

                    override fun onDenied(permission: String?, tips: String?) {
                        toastCenter(AppCache.getContext(), getString(R.string.dynamic_permission_tips))
                    }
                })
    }

    /**
     * Called after the first fix, so one tap leads to one picker launch.
     */
    fun terminateLocation() {
        locationClient?.run {
            stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is unregistered and the client stopped on destroy so it stops locating and
        // calling back into a finished activity.
        locationClient?.run {
            unRegisterLocationListener(myLocationListener)
            stop()
        }
        if (uploadBound) unbindService(publishVm.mConnection)
    }

    /**
     * An inner class, so it can write the activity's coordinates and open the picker.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            val latitude = location.latitude //获取纬度信息
            val longitude = location.longitude //获取经度信息
            val city = location.city
            //GCJ02 坐标转 WGS84
            try {
                // Going by the assignments below, index 0 is latitude and index 1 is longitude.
                // Values are stored only when neither raw coordinate equals Double.MIN_VALUE, and
                // an exception leaves the previous values in place.
                val gps84: DoubleArray = GPSUtil.gcj02_To_Gps84(latitude, longitude)
                if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                    mLongitude = gps84[1]
                    mLatitude = gps84[0]
                }
            } catch (e: Exception) {
            }
            // A null POI list becomes an empty one, so the picker still receives a list.
            val poilist = location.poiList.orEmpty()
            val arrayList = arrayListOf<String>()
            for (poi in poilist) {
                arrayList.add(poi.name)
            }

            // The picker receives the raw SDK latitude and longitude rather than the converted
            // values, along with the city and the POI names, under request code 19951.
            val postcard = ARouter.getInstance().build("/Moment/LocationSelectActivity")
                    .withDouble("latitude", latitude)
                    .withDouble("longitude", longitude)
                    .withString("city", city)
                    .withStringArrayList("poi", arrayList)
                    .withRequestCode(19951)
            PRouter.openUrl(this@PublishUpdataActivity, postcard)
            terminateLocation()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks the result code against 19951, the same value used as the picker's request code.
        // The returned "name" fills the location row and mLocation.
        if (resultCode == 19951) {
            ll_location.visibility = View.VISIBLE
            tv_location.text = data?.extras?.getString("name")
            mLocation = data?.extras?.getString("name")!!

        }
    }

}
