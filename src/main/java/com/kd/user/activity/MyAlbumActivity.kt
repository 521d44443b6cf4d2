/*
 * Shows the user's album as a three-column photo grid and lets them preview, delete, choose a
 * cover and upload photos. Photos load through AlbumVm into photoList, which the adapter displays.
 * Delete and cover edits change photoList, send a full copy back with setAlbum, then redraw. A
 * footer tile opens the image picker, whose result becomes UpLoadModel entries shown in
 * UploadConfirmDialog; confirming asks the view model for STS credentials, which start
 * OssUploadService, and the uploaded paths return through ossSuccessLiveData to be appended and
 * saved. Selection mode is entered through hide() and left through refresh(), which toggle the
 * same views in opposite directions.
 */
package com.kd.user.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.example.a11699.config.OssConfig
import com.example.a11699.model.UpLoadModel
import com.example.a11699.service.OssUploadService
import com.fenrinor.happy_dialog.BaseDialogFragment
import com.fenrinor.mediapicker.PickCallback
import com.hipi.vm.ActivityVmFac
import com.hipi.vm.LifeCircleCallBack
import com.kd.base.activity.BaseActivity
import com.kd.base.adapter.AlbumAdapter
import com.kd.base.dialog.CommonTipDialog
import com.kd.base.dialog.LoadingDialog
import com.kd.base.extension.toastCenter
import com.kd.base.model.mine.AlbumBean
import com.kd.base.util.Utils
import com.kd.user.R
import com.kd.user.dialog.UploadConfirmDialog
import com.kd.user.vm.AlbumVm
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.matisse.engine.impl.GlideEngine
import com.quararen.prouter.PRouter
import com.quararen.ut.StatusBarUtil

import kotlinx.android.synthetic.main.user_activity_album.*

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * Implements UploadConfirmDialog.OnUploadListener so the confirm dialog can hand the chosen upload
 * list back through upload().
 */
class MyAlbumActivity : BaseActivity(), UploadConfirmDialog.OnUploadListener {


    /**
     * Selection mode: 0 marks photos for deletion and 1 picks a new cover; the tv_operation and
     * bt_choice clicks branch on it.
     */
    private var type: Int = 0
    /**
     * Position chosen in cover mode; setCover swaps it with index 0, so the default 0 leaves the
     * order unchanged.
     */
    private var mSelectedPos: Int = 0
    lateinit var uploadConfirmDialog: UploadConfirmDialog
    /**
     * True while ll_operation is hidden, meaning the next iv_operation tap shows the menu.
     */
    private var isShowOperation = true
    //图片
    private var photoList = arrayListOf<String>()
    //待删除图片
    private var deleteList = arrayListOf<String>()
    //图片上传数组
    var uploadPhotoURIs = arrayListOf<UpLoadModel>()

    /**
     * Add tile shown at the end of the grid; it is removed in selection mode and restored by
     * refresh.
     */
    private val footerView by lazy {
        LayoutInflater.from(this).inflate(com.kd.module_login.R.layout.item_photofoot, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_album
    }

    override fun initViewData() {
        StatusBarUtil.setStatusBarTextColor(this, true)
        albumAdapter.addFooterView(footerView)
        rv_img.adapter = albumAdapter
        getData()
        rv_img.layoutManager = GridLayoutManager(this, 3)
        iv_back.setOnClickListener { finish() }
        // Tapping the blank area only closes the menu, never opens it.
        tv_blank.setOnClickListener {
            if (!isShowOperation) {
                ll_operation.visibility = View.GONE
                isShowOperation = true
            }
        }
        iv_operation.setOnClickListener {
            if (isShowOperation) {
                ll_operation.visibility = View.VISIBLE
                isShowOperation = false
            } else {
                ll_operation.visibility = View.GONE
                isShowOperation = true
            }
        }

        tv_set_cover.setOnClickListener {
            type = 1
            hide()
            tv_operation.text = getString(R.string.mine_set_cover)
        }
        tv_delete.setOnClickListener {
            type = 0
            hide()
            tv_operation.text = getString(R.string.delete)
        }
        tv_cancel.setOnClickListener {
            // Leaves selection mode without saving; deleteList keeps its entries until hide clears
            // them on the next entry.
            albumAdapter.notifyDataSetChanged()
            refresh()
        }
        albumAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                // Every photo is passed, not just the tapped one, so the viewer can page through
                // the whole album starting at the tapped position.
                R.id.iv_photo -> {//预览照片
                    var imgWatchWraps = arrayListOf<ImgWatchWrap>()
                    for (path in photoList) {
                        var imgWatchWrap = ImgWatchWrap().also {
                            it.thumbnail = path
                            it.needShowButton = false
                        }
                        imgWatchWraps.add(imgWatchWrap)
                    }
                    val postcard = ARouter.getInstance().build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", imgWatchWraps)
                            .withInt("position", position)
                    PRouter.openUrl(this, postcard)
                }
                R.id.bt_choice -> {//选择照片
                    // The checkbox has already toggled when this runs, so isChecked is its new
                    // state.
                    val viewByPosition = adapter.getViewByPosition(rv_img, position, R.id.bt_choice)
                    val bt_choice = viewByPosition as CheckBox
                    if (type == 0) {
                        if (bt_choice.isChecked) {
                            try {
                                deleteList.add(photoList[position])
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            try {
                                deleteList.remove(photoList[position])
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The action button is highlighted only while at least one photo is
                        // marked.
                        tv_operation.isSelected = deleteList.size > 0
                    } else {
                        mSelectedPos = position
                        albumAdapter.setSelectedPos(position)
                        // A full redraw clears the highlight from the previously chosen cell.
                        adapter.notifyDataSetChanged()
                        tv_operation.isSelected = true
                    }
                }
            }
        }
        tv_operation.setOnClickListener {
            if (type == 0) {
                // At least two photos must exist before deleting is offered; with one photo or
                // none, a hint is shown instead.
                if (albumAdapter.data == null || albumAdapter.data.isEmpty() || albumAdapter.data.size <= 1) {
                    toastCenter(this, getString(R.string.mine_delete_img_hint))
                    return@setOnClickListener
                }
                CommonTipDialog.TipBuild().isNeedCancelBtn(true)
                        .setTittle(resources.getString(R.string.mine_is_delete))
                        .setContent(resources.getString(R.string.mine_delete_photo_tip))
                        .setPositiveText(resources.getString(R.string.delete))
                        .setCancelText(resources.getString(R.string.cancel))
                        .setListener(object : BaseDialogFragment.BaseDialogListener() {
                            override fun onDialogPositiveClick(
                                    dialog: DialogFragment,
                                    any: Any
                            ) {
                                deletePhoto()
                            }
                        }).build().show(supportFragmentManager)
            } else {
                setCover()
            }
        }
        footerView.setOnClickListener {
            // Cleared so a new pick does not mix with entries from an earlier batch.
            uploadPhotoURIs.clear()
            KdMatisse(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .showSingleMediaType(true)
                .maxSelectable(6)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .execute(Mytakecall())
        }


    }

    override fun observeLiveData() {
        // STS credentials arrive after upload() asks for them. They and the pending list go to
        // OssUploadService, which is bound through the view model's connection and also started,
        // so it keeps running apart from the binding.
        albumVm.stsLiveData.observe(this, Observer {
            var intent = Intent(this, OssUploadService::class.java)
            intent.putExtra(OssConfig.ACCESSKEYID, it.accessKeyId)
            intent.putExtra(OssConfig.ACCESSKEYSECRET, it.accessKeySecret)
            intent.putExtra(OssConfig.SECURITYTOKEN, it.securityToken)
            intent.putExtra(OssConfig.EXPIRATION, it.expiration)
            intent.putParcelableArrayListExtra(OssConfig.UPLOADMOAELS, uploadPhotoURIs)
            bindService(intent, albumVm.mConnection, Context.BIND_AUTO_CREATE)
            startService(intent)
            LoadingDialog.showLoadingDialog(this)
        })
        // Uploaded paths are appended after the existing photos, and the whole album is saved as a
        // copy; on success the grid reloads and the confirm dialog closes.
        albumVm.ossSuccessLiveData.observe(this, Observer {
            for (s in it) {
                photoList.add(s)
            }
            var upphotoList = arrayListOf<String>()
            for (bean in photoList) {
                upphotoList.add(bean)
            }
            albumVm.setAlbum(upphotoList, LifeCircleCallBack(lifecycle, {
                getData()
                uploadConfirmDialog.dismiss()
            }, { }))
        })
    }

    private val albumAdapter by lazy {
        AlbumAdapter()
    }

    private fun getData() {
        // Failures are ignored, so the grid keeps its current contents.
        albumVm.getAlbum(LifeCircleCallBack(lifecycle, { initData(it) }, { }))
    }

    private fun initData(data: AlbumBean) {
        // photoList is replaced by the loaded list, so later edits work on whatever was last
        // fetched.
        photoList = data.photos as ArrayList<String>
        albumAdapter.setNewData(photoList)
    }


    private fun showFooterView(isShow: Boolean) {
        if (isShow) {
            albumAdapter.setFooterView(footerView)
        } else {
            albumAdapter.removeFooterView(footerView)
        }
    }

    /**
     * Each marked path is removed by value, one occurrence per entry; for example, marking A and C
     * in [A, B, C] saves [B]. photoList changes before the save, so the local list is already
     * edited even if setAlbum fails.
     */
    fun deletePhoto() {
        for (path in deleteList) {
            photoList.remove(path)
        }
        var upphotoList = arrayListOf<String>()
        for (bean in photoList) {
            upphotoList.add(bean)
        }
        albumVm.setAlbum(upphotoList, LifeCircleCallBack(lifecycle, {
            deleteList.clear()
            refresh()
            albumAdapter.setNewData(photoList)
        }, { }))
    }

    fun setCover() {
        // Example: with photos [A, B, C, D] and mSelectedPos 2, the saved order is [C, B, A, D];
        // the old cover takes the chosen slot instead of the others shifting.
        Collections.swap(photoList, mSelectedPos, 0)
        var upphotoList = arrayListOf<String>()
        for (bean in photoList) {
            upphotoList.add(bean)
        }
        albumVm.setAlbum(upphotoList, LifeCircleCallBack(lifecycle, {
            refresh()
            albumAdapter.setNewData(photoList)
        }, { }))
    }

    /**
     * Undoes hide(): it hides the checkboxes and the action and cancel buttons, and shows the menu
     * icon and the add footer again.
     */
    private fun refresh() {
        albumAdapter.showChoiceBtn(false)
        tv_operation.visibility = View.GONE
        iv_operation.visibility = View.VISIBLE
        tv_cancel.visibility = View.GONE
        showFooterView(true)
    }

    /**
     * Enters selection mode. It clears any cover choice (-1, and 0 for setCover) and marked
     * photos, and removes the add footer so new photos cannot be added mid-selection.
     */
    private fun hide() {
        mSelectedPos = 0
        deleteList.clear()
        tv_operation.visibility = View.VISIBLE
        tv_operation.isSelected = false
        albumAdapter.setSelectedPos(-1)
        albumAdapter.showChoiceBtn(true)
        albumAdapter.notifyDataSetChanged()
        ll_operation.visibility = View.GONE
        isShowOperation = true
        iv_operation.visibility = View.GONE
        tv_cancel.visibility = View.VISIBLE
        showFooterView(false)
    }

    /**
     * Created lazily on first use, with a factory that receives the application, the launching
     * intent's extras and this activity.
     */
    val albumVm by viewModels<AlbumVm> {
        ActivityVmFac(application, intent.extras, this)
    }

    inner class Mytakecall : PickCallback {
        override fun onCancel() {
            super.onCancel()
        }


        override fun onPermissonNotGet(permission: String) {
            super.onPermissonNotGet(permission)
        }

        override fun onSuccess(pathList: MutableList<String>) {
            uploadConfirmDialog = UploadConfirmDialog(this@MyAlbumActivity)
            val sdf = SimpleDateFormat("yyyy-MM")
            val str_date = sdf.format(Date())
            for (i in 0 until pathList.size) {
                val fileType = Utils.getFileType(pathList[i])
                val loadModel = UpLoadModel()
                // The object name is the folder, the yyyy-MM month, a slash, then the millisecond
                // time and the loop index joined as text. For example, time 5000 and index 3 give
                // 50003, followed by the file type.
                loadModel.name = OssConfig.PICTUREWALL_FOLDER_NAME + str_date + "/" + System.currentTimeMillis() + i + fileType
                loadModel.path = pathList[i]
                loadModel.isCompress = true
                loadModel.folderName = OssConfig.PICTUREWALL_FOLDER_NAME
                uploadPhotoURIs.add(loadModel)
            }
            // Shown once for the whole batch.
            uploadConfirmDialog.getHeight(374)
            uploadConfirmDialog.setData(pathList as ArrayList<String>, uploadPhotoURIs)
            uploadConfirmDialog.show(supportFragmentManager)
        }
    }

    /**
     * Called by the confirm dialog; the list it passes replaces the activity's own, and an empty
     * list ends the flow without requesting credentials.
     */
    override fun upload(uploadPhotoURIs: ArrayList<UpLoadModel>) {
        this.uploadPhotoURIs = uploadPhotoURIs
        if (uploadPhotoURIs.size > 0) {
            albumVm.getStsInformation()
        }
    }

}
