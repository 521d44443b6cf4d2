/*
 * Shows one image from an ImgWatchWrap, read from the arguments that newInstance puts in, inside a
 * PhotoView. The thumbnail loads first. A button appears only when highQuality is non-empty, and
 * it swaps in that bitmap. A second button, shown when isNeedShowButton returns true, loads the
 * high-quality image or else the thumbnail and passes the bitmap to BitMapUitls.savePhotoSync.
 * Tapping the picture finishes the host activity.
 */
package com.tortenex.lib_mediaplayer.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.github.chrisbanes.photoview.PhotoView
import com.kd.base.fragment.BaseFragment
import com.kd.base.util.BitMapUitls
import com.tortenex.lib_mediaplayer.R
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil

class PhotoFragment : BaseFragment() {
    companion object {
        /**
         * newInstance stores the wrapper under this key and initViewData reads it back under the
         * same key.
         */
        const val KEY_URL = "string"
        fun newInstance(img: ImgWatchWrap): PhotoFragment {
            val f = PhotoFragment()
            val args = Bundle()
            args.putParcelable(KEY_URL, img)
            f.arguments = args
            return f
        }
    }


    /**
     * Stays null if the arguments hold no wrapper under KEY_URL.
     */
    var img: ImgWatchWrap? = null


    override fun observeLiveData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.item_photo_list
    }

    override fun initViewData() {
        arguments?.apply {
            getParcelable<ImgWatchWrap>(KEY_URL)?.run {
                img = this
            }
        }
        // Finishes the whole host activity, not only this fragment.
        requireView().findViewById<PhotoView>(R.id.picture_view).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.btSeeBigImg).visibility =
            if (img?.highQuality.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        requireView().findViewById<Button>(R.id.btSeeBigImg).setOnClickListener {
            ImageLoader.with(context).url(img?.highQuality).asBitmap(object : ImageLoadListener {
                override fun onSuccess(bitmap: Bitmap) {
                    // view?. turns this into a no-op when the load finishes after the fragment's
                    // view is gone.
                    view?.findViewById<PhotoView>(R.id.picture_view)?.setImageBitmap(bitmap)
                }

                override fun onFailed(e: Throwable) {
                    ToastUtil.show(context, "查看图失败")
                }

            })
            // Hidden once the request starts, not on success, so the button can't start a second
            // load.
            it.visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.btnSaveImg).visibility =
            if (img!!.isNeedShowButton()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<Button>(R.id.btnSaveImg).setOnClickListener {
            // Falls back to the thumbnail when highQuality is null or empty.
            ImageLoader.with(context).url(img?.highQuality.takeUnless { it.isNullOrEmpty() } ?: img?.thumbnail)
                .asBitmap(object : ImageLoadListener {
                    override fun onSuccess(bitmap: Bitmap) {
                       // Called from the load callback with the decoded bitmap, and the success
                       // toast follows it.
                       BitMapUitls.savePhotoSync(bitmap)
                        ToastUtil.show(context, "已保存到相册")
                    }

                    override fun onFailed(e: Throwable) {
                        ToastUtil.show(context, "保存失败")
                    }
                })
        }
        //先加载低画质的图片
        ImageLoader.with(context).url(img?.thumbnail).asBitmap(object : ImageLoadListener {
            override fun onSuccess(bitmap: Bitmap) {
                view?.findViewById<PhotoView>(R.id.picture_view)?.setImageBitmap(bitmap)
            }

            override fun onFailed(e: Throwable) {
                ToastUtil.show(context, "查看图失败")
            }
        })
    }
}
