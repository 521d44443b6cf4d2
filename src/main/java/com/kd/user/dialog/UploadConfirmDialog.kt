/*
 * A bottom dialog that lets the user review a grid of photo paths, add more through an image
 * picker, delete or preview them, and then hand the collected upload models to a listener. setData
 * supplies the starting paths and models before the view is built, and initPhotoAdapter then uses
 * them to fill the grid. residualQuantity is shared state: it counts how many more photos may be
 * picked, and both the picker limit and the visibility of the add tile depend on it. Picking
 * appends models to uploadPhotoURIs, deleting removes them, and the confirm button passes that
 * list on.
 */
package com.kd.user.dialog

import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.a11699.config.OssConfig
import com.example.a11699.model.UpLoadModel
import com.fenrinor.mediapicker.PickCallback
import com.kd.base.adapterBaseQuickAdapter.PhotoAdapter
import com.kd.base.dialog.BaseBottomDialog
import com.kd.base.extension.doubleCheckClick
import com.kd.base.extension.toastCenter
import com.kd.base.util.Utils
import com.kd.user.R
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.matisse.engine.impl.GlideEngine
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import java.text.SimpleDateFormat
import java.util.Date

class UploadConfirmDialog(var onUploadListener: OnUploadListener) : BaseBottomDialog() {
    override fun getViewLayoutId(): Int {
        return R.layout.user_dialog_upload_confirm
    }

    private var mData: ArrayList<String> = arrayListOf()

    /**
     * Call before the view is initialised, because initPhotoAdapter reads mData once to fill the
     * grid and to reduce residualQuantity.
     */
    fun setData(arrayList: ArrayList<String>, uploadPhotoURIs: ArrayList<UpLoadModel>) {
        mData = arrayList
        this.uploadPhotoURIs = uploadPhotoURIs
    }

    //默认值为6
    var residualQuantity = 6


    private val photoAdapter by lazy { PhotoAdapter() }
    /**
     * Inflated with no parent and used as the trailing grid tile that opens the image picker.
     */
    private val footerView by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.item_photoheader,
            null
        )
    }
    var uploadPhotoURIs: ArrayList<UpLoadModel> = arrayListOf()

    override fun initViewData() {
        initPhotoAdapter()

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        val tvOperation = view.findViewById<TextView>(R.id.tv_operation)
        tvOperation.doubleCheckClick {
            // Confirming with no models shows a hint toast and never calls the listener.
            if (uploadPhotoURIs == null || uploadPhotoURIs.size <= 0) {
                toastCenter(AppCache.getContext(), getString(R.string.addphoto_hint))
                return@doubleCheckClick
            }
            onUploadListener.upload(uploadPhotoURIs)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        //去掉背景蒙层
        var wlp = dialog?.window?.attributes;
        // A dim amount of zero leaves the content behind the dialog fully visible.
        wlp?.dimAmount = 0f;
        dialog?.window?.attributes = wlp;
    }

    private fun initPhotoAdapter() {
        photoAdapter.addFooterView(footerView)
        photoAdapter.setFooterViewAsFlow(false)
        // For example, two starting paths leave 6 - 2 = 4 slots for the picker.
        residualQuantity -= mData.size


        view.findViewById<RecyclerView>(R.id.rv_img).adapter = photoAdapter
        // Three columns, so the default six photos fill two rows.
        var manager = GridLayoutManager(context, 3)
        view.findViewById<RecyclerView>(R.id.rv_img).layoutManager = manager
        photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.delete -> {
                    if (uploadPhotoURIs.size == 0 && mData.size == 0) {
                        //无删除图片
                        return@setOnItemChildClickListener
                    } else {
                        run breaking@{
                            // Finds the first model whose path equals the tapped grid item,
                            // removes it, and leaves the labelled run block so the list is not
                            // scanned further after removal; if no model matches, only the grid
                            // row is removed below.
                            uploadPhotoURIs.mapIndexed { index, it ->
                                if (it.path == photoAdapter.data[position]) {
                                    uploadPhotoURIs.removeAt(index)
                                    return@breaking
                                }
                            }

                        }

                        photoAdapter.remove(position)
                        residualQuantity++
                        isShowFooterView()
                    }
                }
                R.id.ivCover -> {
                    val list: ArrayList<ImgWatchWrap> = arrayListOf()
                    // Every grid item becomes a viewer entry, and the tapped position tells the
                    // viewer which image to open first.
                    for (data in adapter.data) {
                        val wrap = ImgWatchWrap()
                        wrap.thumbnail = data.toString()
                        wrap.needShowButton = false
                        list.add(wrap)
                    }
                    PRouter.openUrl(
                        context, ARouter.getInstance()
                            .build("/ImgList/photoList")
                            .withParcelableArrayList("img_lists", list)
                            .withInt("position", position)
                    )
                }
            }
        }
        footerView.setOnClickListener {
            activity?.let {
                // maxSelectable uses the current residualQuantity, so with 4 slots left the picker
                // allows at most 4 images.
                KdMatisse(it)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .showSingleMediaType(true)
                    .maxSelectable(residualQuantity)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(GlideEngine())
                    .execute(Mytakecall())
            }
        }

        // Set after the footer is attached, so the add tile stays after the photos.
        photoAdapter.setNewData(mData)

        isShowFooterView()
    }

    inner class Mytakecall : PickCallback {
        override fun onCancel() {
            super.onCancel()
        }

        override fun onPermissonNotGet(permission: String) {
            super.onPermissonNotGet(permission)
        }

        override fun onSuccess(pathList: List<String>) {
            // New paths go in at index 0, ahead of the existing photos, while the add tile stays
            // last.
            photoAdapter.addData(0, pathList)

            var uploadModel: UpLoadModel

            val sdf = SimpleDateFormat("yyyy-MM")
            val curDate = Date()
            val timeStr = sdf.format(curDate)
            for (i in 0 until pathList.size) {
                val mimeType = Utils.getFileType(pathList[i])
                uploadModel = UpLoadModel()
                uploadModel.setName(
                    OssConfig.PICTUREWALL_FOLDER_NAME + timeStr + "/" + System.currentTimeMillis().toString() + i + mimeType
                )
                uploadModel.path = pathList[i]
                uploadModel.setCompress(true)
                uploadModel.folderName = OssConfig.PICTUREWALL_FOLDER_NAME
                uploadPhotoURIs.add(uploadModel)

                // Picking three images from four slots leaves one, so the add tile stays visible.
                residualQuantity -= 1
            }
            isShowFooterView()
        }
    }

    private fun isShowFooterView() {
        // The footer count checks stop the tile from being added twice or removed when it is
        // absent; for example, reaching 0 removes it, and deleting one photo brings it back.
        if (residualQuantity <= 0) {
            if (photoAdapter.footerLayoutCount > 0) {
                photoAdapter.removeFooterView(footerView)
            }
        } else {
            if (photoAdapter.footerLayoutCount <= 0) {
                photoAdapter.setFooterView(footerView)
            }
        }
    }

    interface OnUploadListener {
        /**
         * Receives the dialog's own list instance, including every addition and deletion made so
         * far.
         */
        fun upload(uploadPhotoURIs: ArrayList<UpLoadModel>)
    }


    override fun getHeight(height: Int) {
        super.getHeight(height)
    }

}
