/*
 * Collects a new user's profile and submits it, with the layout depending on the gender passed in
 * through routing. Every field edit, label tap and photo pick calls checkStatus, which uses the
 * start button's selected state as a "form complete" flag. Pressing start asks CompleteInfoVm for
 * STS credentials. The stsLiveData observer hands those credentials and uploadPhotoURIs to
 * OssUploadService, and when ossSuccessLiveData fires, the returned model is filled from the
 * selector beans and lruCache and sent to updateUserInfo. The selector beans, lruCache,
 * uploadPhotoURIs and residualQuantity are shared between the click handlers, the pick callbacks
 * and the observers.
 */
package com.kd.module_login.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.a11699.config.OssConfig
import com.example.a11699.model.UpLoadModel
import com.example.a11699.service.OssUploadService
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.hipi.vm.ActivityVmFac
import com.kd.base.activity.BaseActivity
import com.kd.base.adapterBaseQuickAdapter.LabelAdapter
import com.kd.base.adapterBaseQuickAdapter.PhotoAdapter
import com.kd.base.dialog.LoadingDialog
import com.kd.base.dialog.UploadHeadDoalogFragment
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.SelectorBean
import com.kd.base.model.mine.LabelModel
import com.kd.base.util.LRUCache
import com.kd.base.util.SelectorUtil
import com.kd.base.util.Utils
import com.kd.base.weigdt.GlideImageView
import com.kd.base.weigdt.SpaceItemDecoration
import com.kd.module_login.R
import com.kd.module_login.viewmodel.CompleteInfoVm
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.matisse.engine.impl.GlideEngine
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.scwang.smartrefresh.layout.util.DensityUtil
import java.text.SimpleDateFormat
import java.util.Date

class CompleteInfoActivity : BaseActivity(), View.OnClickListener, SelectorUtil.OnSelectedListener {
    /**
     * Filled by ARouter injection at the start of initViewData. checkGender closes the screen for
     * 0, and 1 and 2 pick which fields are shown and which checks apply.
     */
    @Autowired
    @JvmField
    var gender=0
    /**
     * Built lazily by ActivityVmFac from the application, the intent extras and this activity; its
     * connection object is reused for bindService and unbindService.
     */
    val completeInfoVm by viewModels<CompleteInfoVm> {
        ActivityVmFac(application, intent.extras, this)
    }
    /**
     * Assigned in initLabelAdapter, which runs from initViewData; the selector branches in onClick
     * depend on it.
     */
    lateinit var selectorUtil: SelectorUtil
    private var uploadHeadDialog: UploadHeadDoalogFragment? = null
    /**
     * Set only from an avatar pick; the same model is also appended to uploadPhotoURIs, and a
     * non-null value is required by checkStatus for both genders.
     */
    private var avatarPhotoURI : UpLoadModel?= null //单张照片
    fun  getAvatarPhotoURI():UpLoadModel?
    {
        return  avatarPhotoURI
    }
    fun  setAvatarPhotoURI(avatarPhotoURI:UpLoadModel?) {
        this.avatarPhotoURI = avatarPhotoURI
    }
    /**
     * Maps selected label positions to label keys. The label click handler treats any return from
     * put other than -1 as the position that was pushed out and unselects it.
     */
    var lruCache = LRUCache(3)//缓存 婚恋状态  择偶类型
    /**
     * Drops by one per picked photo-wall image and rises by one per deletion; it caps the picker's
     * maxSelectable and decides whether the add-photo footer is shown.
     */
    var residualQuantity=6 //可上传的照片张数
    /**
     * These selector beans are replaced wholesale in onCityClick by the bean the selector returns,
     * then read when the upload-success model is filled.
     */
    var selectorCityBean = SelectorBean()
    var selectorBirthdayBean = SelectorBean()
    var selectorHeightBean = SelectorBean()
    var selectorAnnualIncomeBean = SelectorBean()
    override fun getLayoutId(): Int {
        return R.layout.activity_completeinfo
    }

    override fun getToolBarTitle(): String {
       return ""
    }

    override fun isToolBarEnable(): Boolean {
       return true
    }

    override fun observeLiveData() {
        //获取标签
        completeInfoVm.LabelListLiveData.observe(this, Observer { list ->
            labelAdapter.setNewData(list)
        })
        //阿里云 获取Sts临时授权
        completeInfoVm.stsLiveData.observe(this, Observer {
            // The intent carries the STS fields plus the full upload list. Binding uses the view
            // model's connection, and startService keeps the service running independently of that
            // binding.
            val intent = Intent(this@CompleteInfoActivity, OssUploadService::class.java)
            intent.putExtra(OssConfig.ACCESSKEYID,it.accessKeyId)
            intent.putExtra(OssConfig.ACCESSKEYSECRET,it.accessKeySecret)
            intent.putExtra(OssConfig.SECURITYTOKEN,it.securityToken)
            intent.putExtra(OssConfig.EXPIRATION,it.expiration)
            intent.putParcelableArrayListExtra(OssConfig.UPLOADMOAELS,uploadPhotoURIs)
             bindService(
                intent,
                completeInfoVm.mConnection,
                BIND_AUTO_CREATE
            )
            startService(intent)
            LoadingDialog.showLoadingDialog(this)
        })
        //上传OSS成功 我们的服务器
        completeInfoVm.ossSuccessLiveData.observe(this, Observer {
            // Copies every form value into the model that came back from the upload step before
            // sending it to the server.
            it.gender=gender.toString()
            it.uid=UserInfoManager.getUserId()
            it.nickname=findViewById<EditText>(R.id.nickName_et).text.toString().trim()
            it.province= selectorCityBean.province
            it.city=selectorCityBean.city
            it.area=selectorCityBean.region
            it.height=selectorHeightBean.height
            it.weight=selectorHeightBean.weigh
            // Milliseconds become whole seconds, so a date.time of 946684800123 is sent as
            // "946684800".
            it.birthday=(selectorBirthdayBean.date.time/1000).toString()
            // Label values are gathered in lruCache.caches iteration order. Gender 1 sends them as
            // expecteds along with the income text, gender 2 sends them as impressions, and other
            // genders send neither.
            if(gender==1) {
                var list = ArrayList<String>()
                for (data in lruCache.caches) {
                    list.add(data.value.value)
                }
                it.expecteds = list
                it.annualIncome = selectorAnnualIncomeBean.content
            }else if(gender==2){
                var list = ArrayList<String>()
                for (data in lruCache.caches) {
                    list.add(data.value.value)
                }
                it.impressions=list
            }
            completeInfoVm.updateUserInfo(it)
        })
        // Once the profile update succeeds, the home route is opened.
        completeInfoVm.updateUserlLiveData.observe(this, Observer {
            PRouter.openUrl(this, "/home/home")
        })
    }



    override fun initViewData() {
        // Injection must happen before any read of gender below, or every branch would see the
        // default 0.
        ARouter.getInstance().inject(this) //获取传递的性别
        setImmersionBar(true, true, false, false)
        // Both branches fill the same hint from the completeinfo_title2 format and only change the
        // gender word; Html.fromHtml renders any markup in that string.
        if(gender==2) {
            findViewById<TextView>(R.id.hint2).text=
                Html.fromHtml(
                    String.format(
                        resources.getString(R.string.completeinfo_title2), 18932,
                        resources.getString(R.string.man)
                    )
                )
        }else {
            findViewById<TextView>(R.id.hint2).text =
                Html.fromHtml(
                    String.format(
                        resources.getString(R.string.completeinfo_title2), 18932,
                        resources.getString(R.string.wemen)
                    )
                );
        }
        // For gender 0 this calls finish(), but the rest of this method still runs.
        checkGender()
        findViewById<Button>(R.id.start).setOnClickListener(this)
        findViewById<GlideImageView>(R.id.head).setOnClickListener(this)
        findViewById<TextView>(R.id.birthday_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.stature_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.city_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.revenue_tv).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.content).setOnClickListener(this)
        findViewById<Button>(R.id.start).isSelected=false
        // The label request goes out before the adapter is attached; results reach labelAdapter
        // through the LabelListLiveData observer.
        completeInfoVm.getLabel(gender)
        initLabelAdapter()
        // Lets the scroll view take focus on any touch, which pulls focus off the nickname field.
        // Returning false keeps the touch going so scrolling still works.
        findViewById<NestedScrollView>(R.id.scroll_view).descendantFocusability=ViewGroup.FOCUS_BEFORE_DESCENDANTS
        findViewById<NestedScrollView>(R.id.scroll_view).isFocusable=true
        findViewById<NestedScrollView>(R.id.scroll_view).isFocusableInTouchMode=true
        findViewById<NestedScrollView>(R.id.scroll_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.requestFocus()
                return false
            }
        })
    }
    /**
     * Prepares the selector helper and city data, then wires the label chips and the nickname
     * watcher.
     */
    private fun initLabelAdapter(){
        selectorUtil=SelectorUtil(this,this)
        selectorUtil.getCityData()
        findViewById<RecyclerView>(R.id.marriage_rv).adapter = labelAdapter
        // Chips wrap into rows with no row limit and are centered. Scrolling is disabled because
        // the list sits inside the NestedScrollView.
        val gridLayoutManager = ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Int.MAX_VALUE)
            .setGravityResolver(object : IChildGravityResolver {
                override fun getItemGravity(position: Int): Int {
                    return Gravity.CENTER
                }
            })
            .build()
        //设置边距
        findViewById<EditText>(R.id.nickName_et).addTextChangedListener(mTextWatcher)
        findViewById<RecyclerView>(R.id.marriage_rv)
            .addItemDecoration(
                SpaceItemDecoration(DensityUtil.dp2px(10F))
            )

        findViewById<RecyclerView>(R.id.marriage_rv).layoutManager = gridLayoutManager
        // Tapping an unselected label caches it, and if put reports an evicted position, that
        // label is unselected. Tapping a selected label removes it from the cache. The tapped
        // label's flag is then flipped and the whole list redrawn so any evicted chip also
        // updates.
        labelAdapter.onItemChildClickListener=object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                hideSoftInputView()
                val model=adapter?.getItem(position) as LabelModel
                if(!model.isSelect){
                    //缓存数据
                    val leastPosition = lruCache.put(position, model.key)
                    if(leastPosition!= -1){
                        val leastModel = adapter!!.getItem(leastPosition) as LabelModel
                        leastModel.isSelect=false

                    }
                }else{
                    lruCache.remove(position)
                }
                model.isSelect=!model.isSelect
                labelAdapter.notifyDataSetChanged()
                checkStatus()
            }
        }
    }
    /**
     * The adapters and footer are created lazily on first use; labelAdapter must exist before the
     * label observer delivers data.
     */
    private val labelAdapter by lazy {
        LabelAdapter()
    }
    private val photoAdapter by lazy {
        PhotoAdapter()
    }
    /**
     * The add-photo tile is shown as the grid footer, and its clicks go to onClick.
     */
    private val footerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_photoheader,null)
    }
    /**
     * Handed to photoAdapter as its data; checkStatus requires it to be non-empty for gender 2.
     */
    val photolist by lazy {
        ArrayList<String>()
    }
    /**
     * Runs only for gender 2 and sets up a three-column photo grid with the add tile as a non-flow
     * footer.
     */
    private fun initPhotoAdapter(){
        photoAdapter.addFooterView(footerView)
        photoAdapter.setFooterViewAsFlow(false)
        findViewById<RecyclerView>(R.id.photo_rv).adapter=photoAdapter
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.photo_rv).layoutManager = gridLayoutManager
        photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            hideSoftInputView()
            // Removes the first upload model whose path matches the deleted cell, then the cell
            // itself, and gives the slot back to residualQuantity.
            if(view?.id== R.id.delete){
                if(uploadPhotoURIs.size==0)return@setOnItemChildClickListener
                for(i in uploadPhotoURIs.indices){
                    val uploadModel=uploadPhotoURIs[i]
                    if(uploadModel.path==photoAdapter.data[position]) {
                        uploadPhotoURIs.removeAt(i)
                        break
                    }
                }
                photoAdapter.remove(position)
                residualQuantity++
                isShowFooterView()
                checkStatus()
                return@setOnItemChildClickListener
            }else if(view?.id== R.id.ivCover){
                var list= ArrayList<ImgWatchWrap>()
                for(d in adapter.data) {
                    val wrap = ImgWatchWrap()
                    wrap.setThumbnail( d.toString())
                    wrap.setNeedShowButton(false)
                    list.add(wrap)
                }
                ARouter.getInstance()
                    .build("/ImgList/photoList")
                    .withParcelableArrayList("img_lists", list)
                    .withInt("position", position).let {
                        PRouter.openUrl(this, it)
                    }
                return@setOnItemChildClickListener
            }
        }
        footerView.setOnClickListener(this)
        photoAdapter.setNewData(photolist)
    }
    /**
     * Shows the footer only while slots remain. For example, six picks bring the count to 0 and
     * remove the footer, and one deletion brings it to 1 and restores the footer.
     */
    fun  isShowFooterView(){
        if(residualQuantity<=0){
            if(photoAdapter.footerLayoutCount>0) {
                photoAdapter.removeFooterView(footerView)
            }
        }else{
            if(photoAdapter.footerLayoutCount<=0) {
                photoAdapter.setFooterView(footerView)
            }
        }
    }
    /**
     * Gender 1 shows income and hides the photo wall; gender 2 does the reverse and builds the
     * photo grid. Any value other than 0, 1 or 2 leaves the layout as inflated.
     */
    private fun checkGender(){
        when(gender){
            0->finish()
            1-> {
                findViewById<Group>(R.id.revenueGroup).visibility = View.VISIBLE
                findViewById<TextView>(R.id.marriage).text = getString(R.string.completeinfo_marriage)
                findViewById<Group>(R.id.photoGroup).visibility = View.GONE
                findViewById<EditText>(R.id.nickName_et).setHint(R.string.completeinfo_nickName_hint2)
            }
            2->{
                findViewById<Group>(R.id.revenueGroup).visibility = View.GONE
                findViewById<TextView>(R.id.marriage).text = getString(R.string.completeinfo_mine)
                findViewById<Group>(R.id.photoGroup).visibility = View.VISIBLE
                initPhotoAdapter()
                findViewById<EditText>(R.id.nickName_et).setHint(R.string.completeinfo_nickName_hint)
            }
        }
    }
    /**
     * Gender 1 additionally needs income, and gender 2 needs at least one photo-wall image. For
     * any other gender the button state is never changed.
     */
    private fun checkStatus() {
        when(gender) {
            1 -> findViewById<Button>(R.id.start).isSelected=
                avatarPhotoURI!=null &&
                        findViewById<EditText>(R.id.nickName_et).text.toString()
                    .isNotEmpty()
                        && findViewById<TextView>(R.id.birthday_tv).text.isNotEmpty()
                        && findViewById<TextView>(R.id.stature_tv).text.isNotEmpty()
                        && findViewById<TextView>(R.id.city_tv).text.isNotEmpty()
                        && findViewById<TextView>(R.id.revenue_tv).text.isNotEmpty()
                        && lruCache.caches.size > 0
            2 -> findViewById<Button>(R.id.start).isSelected=
                avatarPhotoURI!=null &&
                findViewById<EditText>(R.id.nickName_et).text.toString()
                    .isNotEmpty()
                        && findViewById<TextView>(R.id.birthday_tv).text.isNotEmpty()
                        && findViewById<TextView>(R.id.stature_tv).text.isNotEmpty()
                        && findViewById<TextView>(R.id.city_tv).text.isNotEmpty()
                        && lruCache.caches.size > 0
                        && photolist.size > 0
        }
    }
    /**
     * Only afterTextChanged is used, so validation sees the final text.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            checkStatus()
        }
    }

    /**
     * Holds the avatar and photo-wall models in pick order; this list is what the upload service
     * receives.
     */
    var uploadPhotoURIs=ArrayList<UpLoadModel>()
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.birthday_tv,R.id.arrow1 -> {
                hideSoftInputView()
                selectorBirthdayBean.type = SelectorUtil.SELECTOR_TYPE_BIRTHDAY
                selectorUtil.showSelector(selectorBirthdayBean)
            }
            R.id.stature_tv,R.id.arrow2 -> {
                hideSoftInputView()
                selectorHeightBean.type = SelectorUtil.SELECTOR_TYPE_HEIGHT_AND_WEIGHT
                selectorHeightBean.gender = gender
                selectorUtil.showSelector(selectorHeightBean)
            }
            R.id.city_tv,R.id.arrow3 -> {
                hideSoftInputView()
                selectorCityBean.type = SelectorUtil.SELECTOR_TYPE_CITY
                selectorUtil.showSelector(selectorCityBean)
            }
            R.id.revenue_tv,R.id.arrow4 -> {
                hideSoftInputView()
                selectorAnnualIncomeBean.type = SelectorUtil.SELECTOR_TYPE_ANNUAL_INCOME
                selectorUtil.showSelector(selectorAnnualIncomeBean)
            }
            // If the form is incomplete, a hint toast is shown. Otherwise gender 1 needs at least
            // one queued model, and gender 2 needs at least two, such as the avatar plus one wall
            // photo.
            R.id.start -> {
                hideSoftInputView()
                if(findViewById<Button>(R.id.start).isSelected){
                    when(gender){
                        1->{
                            if(uploadPhotoURIs.size>=1) {
                                completeInfoVm.getStsInformation()
                            }
                        }
                        2->{
                            if(uploadPhotoURIs.size>1) {
                                completeInfoVm.getStsInformation()
                            }
                        }
                    }

                }else{
                    toastCenter(AppCache.getContext(),getString(R.string.completeinfo_scroll_hint))
                }
            }
            // The dialog is created and given its listener once. True opens the gallery for a
            // single image, false opens the camera, and both report back as source 0.
            R.id.head -> {
                hideSoftInputView()
                if(uploadHeadDialog==null) {
                    uploadHeadDialog = UploadHeadDoalogFragment.newInstance()
                    uploadHeadDialog?.addListener {
                        if(it){
                            KdMatisse(this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .showSingleMediaType(true)
                                .maxSelectable(1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(GlideEngine())
                                .execute(Mytakecall(0))
                        }else{
                            KdMatisse(this)
                                .takeImg(Size(0,0),Mytakecall(0))
                        }

                    }
                }
                // The isAdded check stops a second tap from showing the dialog while it is already
                // on screen.
                if(supportFragmentManager!=null&&
                    !uploadHeadDialog!!.isAdded){
                    uploadHeadDialog?.show(supportFragmentManager!!)
                }
            }
            // The gallery allows as many picks as there are free slots and reports back as source
            // 1.
            R.id.addphoto -> {
                hideSoftInputView()
                KdMatisse(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .showSingleMediaType(true)
                    .maxSelectable(residualQuantity)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .execute(Mytakecall(1))
            }
            R.id.content -> hideSoftInputView()
        }
    }
    /**
     * Source 0 handles the avatar and source 1 handles the photo wall; the value is fixed when the
     * callback is created.
     */
    inner class Mytakecall(source:Int): PickCallback {
        var mysource = source

        override fun onSuccess(pathList: MutableList<String>) {
            when(mysource) {
                0 -> {
                    // The object name joins the avatar folder, a yyyy-MM stamp, "/", the current
                    // millis and the file type.
                    findViewById<GlideImageView>(R.id.head).loadCircleUrl(pathList[0])
                    val dateStr: String = SimpleDateFormat("yyyy-MM").format(Date())
                    var fileType=Utils.getFileType(pathList[0])
                    val model=UpLoadModel()
                    model.name=OssConfig.AVATAR_FOLDER_NAME+dateStr+"/"+System.currentTimeMillis().toString()+fileType
                    model.path=pathList[0]
                    model.compress=true
                    model.folderName=OssConfig.AVATAR_FOLDER_NAME
                    setAvatarPhotoURI(model)
                    uploadPhotoURIs.add(model)
                    checkStatus()
                }
                1->{
                    // New photos go to the front of the grid, while their models are appended to
                    // the end of uploadPhotoURIs.
                    photoAdapter.addData(0,pathList)
                    val dateStr: String = SimpleDateFormat("yyyy-MM").format(Date())
                    for(i in pathList.indices) {
                        var fileType = Utils.getFileType(pathList[i])
                        val model = UpLoadModel()
                        // The loop index follows the millis so images picked in one batch get
                        // distinct names; millis 1700000000000 with i=1 gives "17000000000001"
                        // before the file type.
                        model.name =OssConfig.PICTUREWALL_FOLDER_NAME+ dateStr + "/" + System.currentTimeMillis()
                            .toString() + i + fileType
                        model.path = pathList[i]
                        model.compress = true
                        model.folderName = OssConfig.PICTUREWALL_FOLDER_NAME
                        uploadPhotoURIs.add(model)
                        residualQuantity--
                    }
                    isShowFooterView()
                    checkStatus()
                }
            }

        }
    }

    /**
     * Stores the returned bean by its type, shows its text and re-validates. A null bean or an
     * unknown type changes nothing.
     */
    override fun onCityClick(bean: SelectorBean?) {
        if (bean != null) {
            when(bean.type){
                SelectorUtil.SELECTOR_TYPE_BIRTHDAY->{
                    selectorBirthdayBean=bean
                    findViewById<TextView>(R.id.birthday_tv).text=bean.content
                    checkStatus()
                }
                SelectorUtil.SELECTOR_TYPE_HEIGHT_AND_WEIGHT->{
                    selectorHeightBean=bean
                    findViewById<TextView>(R.id.stature_tv).text=bean.content
                    checkStatus()
                }
                SelectorUtil.SELECTOR_TYPE_CITY->{
                    selectorCityBean=bean
                    findViewById<TextView>(R.id.city_tv).text=bean.content
                    checkStatus()
                }
                SelectorUtil.SELECTOR_TYPE_ANNUAL_INCOME->{
                    selectorAnnualIncomeBean=bean
                    findViewById<TextView>(R.id.revenue_tv).text=bean.content
                    checkStatus()
                }
            }
        }
    }
    /**
     * unbindService throws IllegalArgumentException when the connection was never bound, as
     * happens if start was never pressed, so the call is guarded.
     */
    override fun onDestroy() {
        try {
            unbindService(completeInfoVm.mConnection)
        }catch (e:Exception){
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
