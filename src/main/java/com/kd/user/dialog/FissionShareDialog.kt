/*
 * Shows a share card with background bg loaded by Glide, the text content and a 150x150 QR code of
 * url. The download button captures rl_screenshot as a bitmap, asks for WRITE_EXTERNAL_STORAGE,
 * and only when that is granted writes the image under DCIM/Camera. It then registers the image
 * with MediaStore, broadcasts a media scan, shows a toast and closes. Control runs onCreate, then
 * the click, then createBitmap, requestPermissionWrite and saveBmp2Gallery.
 */
package com.kd.user.dialog

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.kd.base.extension.toastCenter
import com.kd.base.util.QRUtil
import com.kd.user.R
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import kotlinx.android.synthetic.main.user_dialog_share_fission.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * bg, content and url are read only once, in onCreate, so changing them after the dialog is shown
 * does not update its views.
 */
class FissionShareDialog(private val mContext: FragmentActivity, var bg: String, var content: String, var url: String) : Dialog(mContext, R.style.common_dialog) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_share_fission)
        iv_close.setOnClickListener { dismiss() }
        iv_download.setOnClickListener {
            // The capture is taken at click time, so the background appears only if Glide has
            // finished loading it by then.
            val bmp = createBitmap(rl_screenshot)
            // A null capture, such as from a view with no size, makes the click do nothing.
            bmp?.let { requestPermissionWrite(it) }
        }


        //生成二维码
        val mQRCode = QRUtil.generateBitmap(url, 150, 150)
        iv_qr.setImageBitmap(mQRCode)
        tv_content.text = content
        Glide.with(mContext).load(bg).into(iv_cover)
    }


    /**
     * 截屏
     */
    private fun createBitmap(view: View): Bitmap? {
        // Returns the view's cached drawing as the bitmap; the same object is later compressed and
        // inserted.
        view.buildDrawingCache()
        return view.drawingCache
    }


    private fun requestPermissionWrite(bmp: Bitmap) {
        val permissionList = ArrayList<String>()
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PermissionHelper(mContext)
            .request(permissionList.listIterator(), object : PermissionCallback() {
                override fun onGranted() {
                    saveBmp2Gallery(bmp)
                }

                // Denial only defers to the base callback, so nothing is saved and the dialog
                // stays open.
                override fun onDenied(permission: String, tips: String) {
                    super.onDenied(permission, tips)
                }
            })

    }

    /**
     * 保存图片到相册
     */
    private fun saveBmp2Gallery(bmp: Bitmap?) {
        if (bmp == null){
            return
        }
        var file: File? = null
        var path: String? = null

        // Builds "<external storage root>/DCIM/Camera/"; the folder is not created here.
        val dir = Environment.getExternalStorageDirectory().toString() + File.separator+
                (Environment.DIRECTORY_DCIM + File.separator+ "Camera" + File.separator)
        var out :FileOutputStream? = null
        try {
            // Names the file "<current millis>.jpg". If the folder is missing, FileOutputStream
            // throws and the catch returns before anything is published.
            file = File(dir, (System.currentTimeMillis().toString()+".jpg"))
            path = file.toString()
            out = FileOutputStream(path)
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        //保存图片到图库中
        MediaStore.Images.Media.insertImage(mContext.contentResolver, bmp, path, null)

        //通知图库更新
        val updateIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // file cannot be null here, because every failure in the try block returned from the
        // method.
        updateIntent.data = Uri.fromFile(file)
        mContext.sendBroadcast(updateIntent)
        context.toastCenter("已保存至本地相册")
        // The dialog closes and the toast shows only after the file was written; a failed write
        // returns above and leaves the dialog open.
        dismiss()
    }


}
