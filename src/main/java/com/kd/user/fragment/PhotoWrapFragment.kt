/*
 * Shows one image from the pager, loaded as a bitmap into a zoomable PhotoView. newInstance stores
 * the image string under KEY_URL, and initViewData reads it back before it starts the load.
 * Tapping the picture closes the host activity.
 */
package com.kd.user.fragment

import android.graphics.Bitmap
import android.os.Bundle

import com.github.chrisbanes.photoview.PhotoView
import com.kd.base.extension.toastCenter
import com.kd.base.fragment.BaseFragment
import com.kd.user.R
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import kotlinx.android.synthetic.main.user_fragment_photo_watch.*

class PhotoWrapFragment : BaseFragment() {


    var img: String? = null

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_photo_watch
    }

    override fun initViewData() {
        val bundle = arguments
        if (bundle != null) {
            val stringInfo = bundle.getString(KEY_URL)
            // A missing argument leaves img null, and the load is still started with that null
            // value.
            if (stringInfo != null)
                img = stringInfo
        }
        picture_view.setOnClickListener {
            activity?.finish()
        }
        ImageLoader.with(context)
            .url(img)
            .asBitmap(object : ImageLoadListener {
                override fun onSuccess(bitmap: Bitmap?) {
                    // The page's view is gone when the load ends after the user left it.
                    view?.findViewById<PhotoView>(R.id.picture_view)?.setImageBitmap(bitmap)
                }

                // A failed load only shows a centered toast; context is null-checked because the
                // fragment may be detached by then.
                override fun onFailed(e: Throwable?) {
                    context?.toastCenter("查看图失败")
                }

            })
    }

    override fun observeLiveData() {

    }

    companion object {

        fun newInstance(img: String): PhotoWrapFragment {
            val photoWrapFragment = PhotoWrapFragment()
            val args: Bundle? = Bundle().apply {
                putString(KEY_URL, img)
            }
            photoWrapFragment.arguments = args
            return photoWrapFragment
        }

        /**
         * newInstance and initViewData must both use this key, or the image string is lost.
         */
        const val KEY_URL = "string"
    }
}
