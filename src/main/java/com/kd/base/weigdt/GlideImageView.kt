/*
 * Image view that loads URLs into itself with Glide. loadUrl center-crops and then applies any
 * extra options. loadCircleUrl circle-crops either the given options or new default ones.
 */
package com.kd.base.weigdt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GlideImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun loadUrl(url: String?, options: RequestOptions? = null) {
        val builder = Glide.with(context)
            .load(url)
            .centerCrop()
        // Extra options are applied after centerCrop, on top of it.
        options?.let {
            builder.apply(it)
        }
        builder.into(this)
    }

    fun loadCircleUrl(url: String, options: RequestOptions? = null) {
        val builder = Glide.with(context)
            .load(url)
        (options ?: RequestOptions()).run {
            circleCrop()
            builder.apply(this)
        }.into(this)
    }

}
