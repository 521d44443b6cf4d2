/*
 * Loads the signed-in user's profile, fills an edit form with it, lets the user change fields
 * through pickers, label screens and an avatar picker, and then saves the result. On start,
 * initViewData wires the click handlers and calls getData. When the profile arrives, initData
 * seeds the selector beans, the views and the chip adapters. A picked value comes back through
 * onCityClick and replaces the matching bean. Saving runs in a fixed order: the start button
 * triggers checkConfirm and then getStsInformation; stsLiveData binds and starts OssUploadService
 * with the picked photos; ossSuccessLiveData builds submitInfo from the current form state and
 * sends it with setUserInfo.
 */
package com.kd.user.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy

import com.alibaba.android.arouter.launcher.ARouter
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.example.a11699.config.OssConfig
import com.example.a11699.model.UpLoadModel
import com.example.a11699.service.OssUploadService
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.dialog.LoadingDialog
import com.kd.base.dialog.UploadHeadDoalogFragment
import com.kd.base.extension.toastCenter
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.OperationEvent
import com.kd.base.model.SelectorBean
import com.kd.base.model.mine.CompleteInfoLabelModel
import com.kd.base.model.mine.EditLabelBean
import com.kd.base.model.mine.LabelBean
import com.kd.base.model.mine.OssModel
import com.kd.base.model.mine.UserInfoBean
import com.kd.base.util.LRUCache
import com.kd.base.util.SelectorUtil
import com.kd.base.util.Utils
import com.kd.base.weigdt.SpaceItemDecoration
import com.kd.module_login.viewmodel.CompleteInfoVm
import com.kd.user.R
import com.kd.user.adapter.EditLabelAdapter
import com.kd.user.adapter.MyLabelAdapter
import com.kd.user.vm.UserInfoEditVm
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.matisse.engine.impl.GlideEngine
import com.quararen.prouter.PRouter
import com.quararen.prouter.withRequestCode
import com.quararen.ut.AppCache
import com.scwang.smartrefresh.layout.util.DensityUtil

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.user_activity_user_info_edit.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class UserInfoEditActivity : BaseActivity(), View.OnClickListener,
    SelectorUtil.OnSelectedListener {
    /**
     * Scoped to this activity's ViewModelStore; the factory receives the application, the
     * launching intent's extras and the activity.
     */
    val userInfoEditVm: UserInfoEditVm by ViewModelLazy(
        UserInfoEditVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) })
    /**
     * Supplies the upload credentials, the service connection that is bound in observeLiveData and
     * unbound in onDestroy, and the signal that the upload is done.
     */
    val completeInfoVm: CompleteInfoVm by ViewModelLazy(
        CompleteInfoVm::class,
        { viewModelStore },
        { ActivityVmFac(application, intent.extras, this) })
    /**
     * The two EditLabelAdapter lists are selectable chips backed by lruCache and fateSoughtCache;
     * the two MyLabelAdapter lists only display lists that come back from other screens.
     */
    private val labelAdapter by lazy { EditLabelAdapter() }
    private val mylabelAdapter by lazy { MyLabelAdapter() }
    private val myHobbbyAdapter by lazy { MyLabelAdapter() }
    private val fateSoughtAdapter by lazy { EditLabelAdapter() }

    /**
     * Null until initData runs; replaced wholesale by onActivityResult and sent as-is on submit,
     * so a null result clears them.
     */
    var myLabels: ArrayList<LabelBean>? = null
    var myHobbys: ArrayList<LabelBean>? = null

    /**
     * Created only in initData, so picker taps made before the profile loads do nothing because of
     * the safe calls.
     */
    var selectorUtil: SelectorUtil? = null
    private var uploadHeadDialog: UploadHeadDoalogFragment? = null
    /**
     * Holds the loaded profile; its isOpen is read on submit and overwritten by the WeChat
     * screen's result.
     */
    var userInfoBean: UserInfoBean? = null
    /**
     * Each bean is seeded from the profile in initData and then replaced by the bean a picker
     * returns.
     */
    var selectorCityBean = SelectorBean()
    var selectorBirthdayBean = SelectorBean()//生日
    var selectorHeightBean = SelectorBean()//身高体重选择
    var selectorAnnualIncomeBean = SelectorBean()//年收入
    var emotionalBean = SelectorBean()//情感状态

    /**
     * Every avatar pick appends a new entry, so repeated picks leave several entries and all of
     * them go to the upload service.
     */
    var avatarPhotoURI: UpLoadModel? = null
    /**
     * One instance is reused for the whole screen; initData seeds avatar and info so that an
     * upload returning no avatar keeps the current one.
     */
    val submitInfo = CompleteInfoLabelModel()
    var uploadPhotoURIs = arrayListOf<UpLoadModel>()
    // selected keys, at most three at a time
    var lruCache = LRUCache(3)
    /**
     * Same cap, applied to the fate list (rv_fate_sought), while lruCache backs marriage_rv.
     */
    var fateSoughtCache = LRUCache(3)

    override fun getToolBarTitle(): String {
        return getString(R.string.mine_user_info_edit)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_user_info_edit
    }

    override fun initViewData() {
        setImmersionBar(true, true, false, false)
        start.setOnClickListener(this)
        head.setOnClickListener(this)
        birthday_tv.setOnClickListener(this)
        stature_tv.setOnClickListener(this)
        tv_wechat.setOnClickListener(this)
        city_tv.setOnClickListener(this)
        revenue_tv.setOnClickListener(this)
        emotionalState_tv.setOnClickListener(this)
        tv_label.setOnClickListener(this)
        tv_hobby.setOnClickListener(this)
        content.setOnClickListener(this)
        // Asynchronous; until it succeeds, the form stays empty.
        getData()
        // Lets the scroll view take focus ahead of its children, so a touch on it pulls focus out
        // of the edit texts.
        scroll_view.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        scroll_view.isFocusable = true
        scroll_view.isFocusableInTouchMode = true
        scroll_view.setOnTouchListener { v, event ->
            v.requestFocus()
            // Returning false leaves the touch unconsumed, so scrolling still works.
            false
        }
    }

    override fun observeLiveData() {
        // Fires once credentials arrive: the credentials and the whole uploadPhotoURIs list go to
        // the upload service. Binding uses the view model's connection, which is the one onDestroy
        // releases, and the loading dialog is not dismissed here.
        completeInfoVm.stsLiveData.observe(this, object : Observer<OssModel> {
            override fun onChanged(ossModel: OssModel) {
                val intent = Intent(this@UserInfoEditActivity, OssUploadService::class.java)
                intent.putExtra(OssConfig.ACCESSKEYID, ossModel.accessKeyId)
                intent.putExtra(OssConfig.ACCESSKEYSECRET, ossModel.accessKeySecret)
                intent.putExtra(OssConfig.SECURITYTOKEN, ossModel.securityToken)
                intent.putExtra(OssConfig.EXPIRATION, ossModel.expiration)
                intent.putParcelableArrayListExtra(OssConfig.UPLOADMOAELS, uploadPhotoURIs)
                bindService(intent, completeInfoVm.mConnection, BIND_AUTO_CREATE)
                startService(intent)
                LoadingDialog.showLoadingDialog(this@UserInfoEditActivity)
            }
        })
        // Runs after the upload finishes and copies the current field values and the seeded beans
        // into submitInfo.
        completeInfoVm.ossSuccessLiveData.observe(this, {
            submitInfo.nickname = nickName_et.text.toString().trim()
            submitInfo.wxNumber = tv_wechat.text.toString().trim()
            submitInfo.province = selectorCityBean.province
            submitInfo.city = selectorCityBean.city
            submitInfo.area = selectorCityBean.region
            submitInfo.height = selectorHeightBean.height
            submitInfo.weight = selectorHeightBean.weigh
            submitInfo.area = selectorCityBean.region
            submitInfo.affection = emotionalBean.content
            // Falls back to false when the profile never loaded.
            submitInfo.isOpen = userInfoBean?.isOpen ?: false
            // The avatar is replaced only when the upload reported a non-empty one.
            if (!TextUtils.isEmpty(it.avatar)) {
                submitInfo.avatar = it.avatar
            }
            // Milliseconds are turned into whole seconds as text, e.g. 1500000000000 ms becomes
            // "1500000000".
            submitInfo.birthday = (selectorBirthdayBean.date.time / 1000).toString()
            submitInfo.annualIncome = selectorAnnualIncomeBean.content
            submitInfo.info = et_introduce.text.toString().trim()
            // Order follows the cache's iteration order.
            val tagKeys = arrayListOf<String>()
            // it.value.value is the label key stored by put in the adapter click handlers.
            lruCache.caches.forEach {
                val value = it.value.value
                tagKeys.add(value)
            }

            val fateKeys = arrayListOf<String>()
            fateSoughtCache.caches.forEach {
                val value = it.value.value
                fateKeys.add(value)
            }
            // The hobby and tag lists go out whole, as last set by initData or onActivityResult.
            submitInfo.hobbys = myHobbys
            submitInfo.myTags = myLabels
            submitInfo.expecteds = tagKeys
            submitInfo.fates = fateKeys
            // On success it posts an OperationEvent carrying the user id and closes the screen; on
            // error it does nothing, so the user stays on the form.
            userInfoEditVm.setUserInfo(
                submitInfo, LifeCircleCallBack(
                    lifecycle,
                    onSuccess = {
                        val event = OperationEvent()
                        event.status = 3
                        event.uid = UserInfoManager.getUserId()
                        EventBus.getDefault().post(event)
                        finish()
                    }, onError = {

                    }))

        })

    }

    /**
     * On error nothing happens, so selectorUtil stays null and the picker rows stay inert.
     */
    private fun getData() {
        userInfoEditVm.getUserInfo(LifeCircleCallBack(lifecycle, onSuccess = {
            initData(it)
        }, onError = {

        }))
    }


    /**
     * Seeds state before views so that the pickers and the submit read profile values even if the
     * user changes nothing.
     */
    private fun initData(it: UserInfoBean) {
        userInfoBean = it
        // The activity is both context and listener, so picks return to onCityClick.
        selectorUtil = SelectorUtil(this, this)
        selectorUtil?.getCityData()
        selectorCityBean.province = it.province
        selectorCityBean.city = it.city
        selectorCityBean.region = it.area
        selectorAnnualIncomeBean.content = it.annualIncome
        // The profile stores seconds as text, e.g. "1500000000" becomes 1500000000000 ms; toLong
        // throws NumberFormatException on non-numeric text.
        selectorBirthdayBean.date = Date(it.birthday.toLong() * 1000)
        selectorHeightBean.weigh = it.weight
        selectorHeightBean.height = it.height
        emotionalBean.content = it.affection
        submitInfo.avatar = it.avatar
        submitInfo.info = it.intro
        // 完成进度
        tv_perfect_progress.text =
            getString(R.string.mine_information_progress) + it.degree + "%"
        head.loadCircleUrl(it.avatar)
        nickName_et.setText(it.nickname)
        // Formats with the device's default locale and time zone.
        val simpleDateFomat = SimpleDateFormat("yyyy/MM/dd")
        birthday_tv.text = simpleDateFomat.format(selectorBirthdayBean.date)
        stature_tv.text = it.height + "/" + it.weight
        tv_wechat.text = it.wxNumber
        city_tv.text = it.province + "-" + it.city + "-" + it.area
        emotionalState_tv.text = it.affection
        // Only gender "1" shows the income row and uses the marriage title and second nickname
        // hint; any other value hides the income group.
        if (TextUtils.equals(it.gender, "1")) {
            revenue_tv.visibility = View.VISIBLE
            line6.visibility = View.VISIBLE
            revenue_tv.text = it.annualIncome
            revenue.visibility = View.VISIBLE
            arrow4.visibility = View.VISIBLE
            marriage.text = getString(R.string.completeinfo_marriage)
            revenueGroup.visibility = View.VISIBLE
            nickName_et.setHint(R.string.completeinfo_nickName_hint2)
        } else {
            marriage.text = getString(R.string.completeinfo_mine)
            revenueGroup.visibility = View.GONE
            nickName_et.setHint(R.string.completeinfo_nickName_hint)
        }


        initLabelAdapter(it)
        initFateSoughtAdapter(it)

        initMyLabelAdapter(it)
        initMyHobbyAdapter(it)
        et_introduce.setText(it.intro)
    }

    /**
     * Fate chips wrap in centred rows with no per-row limit; scrolling is off so the outer scroll
     * view scrolls them. The cache is seeded from items flagged selected, using list positions as
     * keys.
     */
    private fun initFateSoughtAdapter(it: UserInfoBean) {
        rv_fate_sought.isNestedScrollingEnabled = false
        rv_fate_sought.adapter = fateSoughtAdapter
        fateSoughtAdapter.setNewData(it.fates)
        rv_fate_sought.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        val labelManager = ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Integer.MAX_VALUE)
            .setGravityResolver {
                Gravity.CENTER
            }
            .build()
        rv_fate_sought.layoutManager = labelManager
        val array = JSONArray()
        fateSoughtCache.caches.forEach {
            array.put(it.value.value)
        }
        var index = 0
        // Index matches adapter position because the same fates list was just given to setNewData.
        it.fates.forEach { fate ->
            if (fate.selected == 1) {
                fateSoughtCache.put(index, fate.key)
            }
            index++
        }
        // Selecting puts the position; if put returns a position other than -1, that chip is
        // cleared, e.g. a return of 0 deselects chip 0. Deselecting removes the position, and the
        // final flip covers both branches, so this list may end with no selection.
        fateSoughtAdapter.setOnItemChildClickListener { adapter, _, position ->
            hideSoftInputView()
            val item = adapter.getItem(position) as EditLabelBean
            if (item.selected != 1) {
                val indexOld = fateSoughtCache.put(position, item.key)
                if (indexOld != -1) {
                    val oldLabelBean =
                        adapter.getItem(indexOld) as EditLabelBean
                    oldLabelBean.selected = 0
                }
            } else {
                fateSoughtCache.remove(position)
            }
            item.selected = if (item.selected == 1) 0 else 1
            fateSoughtAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Same chip layout and seeding as the fate list, but backed by lruCache, and the click handler
     * keeps at least one tag selected.
     */
    private fun initLabelAdapter(it: UserInfoBean) {
        marriage_rv.isNestedScrollingEnabled = false
        marriage_rv.adapter = labelAdapter
        marriage_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        val labelManager = ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Integer.MAX_VALUE)
            .setGravityResolver {
                Gravity.CENTER
            }
            .build()
        marriage_rv.layoutManager = labelManager
        labelAdapter.setNewData(it.tags)
        val array = JSONArray()
        lruCache.caches.forEach {
            array.put(it.value.value)
        }
        var index = 0
        it.tags.forEach { tag ->
            if (tag.selected == 1) {
                // Position is used as the cache key, matching the adapter position of the same
                // tags list.
                lruCache.put(index, tag.key)
            }
            index++
        }
        labelAdapter.setOnItemChildClickListener { adapter, _, position ->
            hideSoftInputView()
            val item = adapter.getItem(position) as EditLabelBean
            if (item.selected != 1) {
                // A return other than -1 is treated as the adapter position of an entry pushed
                // out, and that chip is cleared.
                val indexOld = lruCache.put(position, item.key)
                if (indexOld != -1) {
                    val oldLabelBean =
                        adapter.getItem(indexOld) as EditLabelBean
                    oldLabelBean.selected = 0
                }

                item.selected = 1
                labelAdapter.notifyDataSetChanged()
            } else {
                // A tag can be removed only while more than one is selected; removing the last one
                // shows a hint toast and leaves it selected.
                if (lruCache.caches.size > 1) {
                    lruCache.remove(position)
                    item.selected = 0
                    labelAdapter.notifyDataSetChanged()
                } else {
                    toastCenter(
                        AppCache.getContext(),
                        getString(R.string.completeinfo_form2_hint)
                    )
                }
            }
        }
    }

    /**
     * Display-only chip list; the cast throws ClassCastException if myTags is not an ArrayList.
     */
    private fun initMyLabelAdapter(it: UserInfoBean) {
        label_rv.isNestedScrollingEnabled = false
        label_rv.adapter = mylabelAdapter
        label_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        val labelManager = ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Integer.MAX_VALUE)
            .setGravityResolver {
                Gravity.CENTER
            }
            .build()
        label_rv.layoutManager = labelManager
        // Keeps this list reference so that submit and the label screen see the same list the
        // adapter shows.
        myLabels = it.myTags as ArrayList<LabelBean>
        mylabelAdapter.setNewData(myLabels)
    }

    /**
     * Same as initMyLabelAdapter but for hobbys, which must also be an ArrayList.
     */
    private fun initMyHobbyAdapter(it: UserInfoBean) {
        hobby_rv.isNestedScrollingEnabled = false
        hobby_rv.adapter = myHobbbyAdapter
        hobby_rv.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        val labelManager = ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.TOP)
            .setScrollingEnabled(false)
            .setMaxViewsInRow(Integer.MAX_VALUE)
            .setGravityResolver {
                Gravity.CENTER
            }
            .build()
        hobby_rv.layoutManager = labelManager
        myHobbys = it.hobbys as ArrayList<LabelBean>
        myHobbbyAdapter.setNewData(myHobbys)
    }

    /**
     * SelectorUtil callback: the type that onClick set before showSelector picks the field. The
     * returned bean replaces the stored one, so submit reads the picked values; a null bean or an
     * unknown type is ignored.
     */
    override fun onCityClick(bean: SelectorBean?) {
        if (bean != null) {
            bean.apply {
                when (type) {
                    0 -> {
                        selectorBirthdayBean = this
                        birthday_tv.text = content
                    }
                    1 -> {
                        selectorHeightBean = this
                        stature_tv.text = content
                    }
                    2 -> {
                        selectorCityBean = this
                        city_tv.text = content
                    }
                    3 -> {
                        selectorAnnualIncomeBean = this
                        revenue_tv.text = selectorAnnualIncomeBean.content
                    }
                    4 -> {
                        emotionalBean = this
                        emotionalState_tv.text = emotionalBean.content
                    }
                }
            }
        }

    }

    /**
     * Only the nickname is required: blank or whitespace-only text shows a hint and blocks saving.
     */
    private fun checkConfirm(): Boolean {
        nickName_et.text.toString().apply {
            if (TextUtils.isEmpty(this.trim())) {
                toastCenter(AppCache.getContext(), getString(R.string.completeinfo_form1_hint))
                return false
            }
        }
        return true
    }

    /**
     * Picker rows tag their own bean with a type from 0 to 4 and hand it to the selector;
     * onCityClick then uses that type to route the result back.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.birthday_tv -> {
                hideSoftInputView()
                selectorBirthdayBean.apply {
                    type = 0
                    selectorUtil?.showSelector(this)
                }
            }
            R.id.stature_tv -> {
                hideSoftInputView()
                selectorHeightBean.apply {
                    type = 1
                    selectorUtil?.showSelector(this)
                }
            }
            R.id.city_tv -> {
                hideSoftInputView()
                selectorCityBean.apply {
                    type = 2
                    selectorUtil?.showSelector(this)
                }
            }
            // Sends the current number and visibility flag; the reply is read in onActivityResult
            // under result code 12002.
            R.id.tv_wechat -> {
                PRouter.openUrl(
                    this, ARouter.getInstance().build("/user/AddWechat")
                        .withString("weChatNum", tv_wechat.text.toString().trim())
                        .withBoolean("isOpen", userInfoBean?.isOpen ?: false)
                        .withRequestCode(12001)
                )
            }
            R.id.revenue_tv -> {
                hideSoftInputView()
                selectorAnnualIncomeBean.apply {
                    type = 3
                    selectorUtil?.showSelector(this)
                }
            }
            R.id.emotionalState_tv -> {
                hideSoftInputView()
                emotionalBean.apply {
                    type = 4
                    selectorUtil?.showSelector(this)
                }
            }
            // The label screen gets the current list; its reply is read under result code 10002.
            R.id.tv_label -> {
                hideSoftInputView()
                PRouter.openUrl(
                    this, ARouter.getInstance().build("/user/label")
                        .withSerializable("myLabels", myLabels)
                        .withRequestCode(10001)
                )
            }
            // The reply from the hobby screen is read under result code 11002.
            R.id.tv_hobby -> {
                hideSoftInputView()
                PRouter.openUrl(
                    this, ARouter.getInstance().build("/user/hobby")
                        .withSerializable("myHobbys", myHobbys)
                        .withRequestCode(11001)
                )
            }
            // Saving does not happen here: a valid form requests credentials, and the stsLiveData
            // and ossSuccessLiveData observers carry on from there.
            R.id.start -> {
                hideSoftInputView()
                if (checkConfirm()) {
                    completeInfoVm.getStsInformation()
                }
            }
            R.id.head -> {
                hideSoftInputView()
                // The dialog is built once and reused; true opens the gallery for one image and
                // false opens the camera, and both deliver to Mytakecall.
                if (uploadHeadDialog == null) {
                    uploadHeadDialog = UploadHeadDoalogFragment.newInstance()
                    uploadHeadDialog?.addListener({
                        if (it) {
                            KdMatisse(this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .showSingleMediaType(true)
                                .maxSelectable(1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(GlideEngine())
                                .execute(Mytakecall())
                        } else {
                            KdMatisse(this@UserInfoEditActivity)
                                .takeImg(Size(0, 0), Mytakecall())
                        }
                    })
                }
                // The isAdded check stops a second tap from showing the same fragment twice.
                if (supportFragmentManager != null && !uploadHeadDialog!!.isAdded) {
                    uploadHeadDialog?.show(supportFragmentManager)
                }
            }
            R.id.content -> {
                hideSoftInputView()
            }
        }

    }

    /**
     * Uses only the first path: shows it at once as the avatar and queues an UpLoadModel named
     * folder + "yyyy-MM" month + "/" + current millis + file type, marked for compression.
     */
    inner class Mytakecall() : PickCallback {
        override fun onSuccess(pathList: MutableList<String>) {
            var fileType = Utils.getFileType(pathList[0])
            head.loadCircleUrl(pathList[0])
            val format = SimpleDateFormat("yyyy-MM").format(Date())
            UpLoadModel().apply {
                name = OssConfig.AVATAR_FOLDER_NAME + format + "/" + System.currentTimeMillis()
                    .toString() + fileType
                path = pathList[0]
                isCompress = true
                folderName = OssConfig.AVATAR_FOLDER_NAME
            }.let {
                avatarPhotoURI = it
                uploadPhotoURIs.add(it)
            }
        }
    }

    /**
     * Dispatches on resultCode rather than requestCode; a missing extra sets the list to null or
     * the number to null, and isOpen to false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            10002 -> {
                myLabels = data?.extras?.getSerializable("myLabels") as ArrayList<LabelBean>?
                mylabelAdapter.setNewData(myLabels)
            }
            11002 -> {
                myHobbys = data?.extras?.getSerializable("myHobbys") as ArrayList<LabelBean>?
                myHobbbyAdapter.setNewData(myHobbys)
            }
            12002 -> {
                tv_wechat.text = data?.extras?.getString("weChatNum")
                userInfoBean?.isOpen = data?.extras?.getBoolean("isOpen") ?: false
            }
            else -> {

            }
        }
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Catching the exception lets super.onDestroy still run when no upload was ever bound.
        try {
            // Releases the upload service's connection; throws if no upload bound it.
            unbindService(completeInfoVm.mConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
