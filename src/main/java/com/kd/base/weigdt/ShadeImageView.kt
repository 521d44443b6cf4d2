/*
 * Frame layout that inflates view_image_shade to hold a photo and a shade overlay. Each
 * constructor stores the context and inflates the layout. The shade is toggled through its
 * visibility, and showContent loads a URL into the photo, center-cropped and rounded by 4 dp.
 */
package com.kd.base.weigdt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.kd.base.R
import com.scwang.smartrefresh.layout.util.DensityUtil

class ShadeImageView : FrameLayout {

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
    ) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        mContext = context
        init()
    }

    /**
     * Every constructor sets this before init, which reads it.
     */
    private lateinit var mContext: Context

    private var photoIv: SquareImageView? = null
    private var shadeIv: SquareImageView? = null

    private fun init() {
        // With attachToRoot set to true, the children are added to this layout and this layout is
        // returned, so the lookups below search it.
        var view = LayoutInflater.from(mContext).inflate(R.layout.view_image_shade, this, true)
        photoIv = view.findViewById(R.id.iv_photo)
        shadeIv = view.findViewById(R.id.iv_shade)
    }

    fun noShade() {
        // Throws if iv_shade was not found during inflation.
        shadeIv!!.visibility = View.GONE
    }

    fun shade() {
        shadeIv!!.visibility = View.VISIBLE
    }

    fun showContent(url: String?) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image.
        val multiTransformation = MultiTransformation(
            CenterCrop(),
            RoundedCorners(DensityUtil.dp2px(4F))
        )
        photoIv?.let { iv ->
            Glide.with(mContext).load(url).apply(RequestOptions.bitmapTransform(multiTransformation)).into(iv)
        }
    }

}
