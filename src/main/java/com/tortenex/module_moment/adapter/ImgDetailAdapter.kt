/*
 * Shows upload images as square tiles laid out three per row, with each tile's side worked out
 * from the screen width on every bind, and loads each image by its URL with Glide. A tap reports
 * the tapped item's index in the adapter data through the optional itemImgClick callback.
 */
package com.tortenex.module_moment.adapter

import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.moment.UploadFeedBean
import com.kd.base.util.DisplayUtils
import com.tortenex.module_moment.R

class ImgDetailAdapter : BaseQuickAdapter<UploadFeedBean, BaseViewHolder>(R.layout.item_mement_imgs, mutableListOf<UploadFeedBean>()) {
    override fun convert(helper: BaseViewHolder, item: UploadFeedBean) {
        // The side length is the screen width in pixels, minus the dip2px result for 60, divided
        // by 3 with integer truncation; for example 1080 minus 180 gives 900, and 900/3 = 300 px.
        val imgLp = (mContext.resources.displayMetrics.widthPixels - DisplayUtils.dip2px(mContext, 60F)) * 1 /3
        helper.itemView.layoutParams= ViewGroup.LayoutParams(imgLp,imgLp)
        Glide.with(mContext).load(item.url).into(helper.itemView.findViewById<ImageView>(R.id.image))

        helper.itemView.setOnClickListener {
            // The index is looked up by equality in data at tap time rather than taken from the
            // holder, so equal items report the first match's index.
            itemImgClick?.invoke(data.indexOf(item))
        }
    }

    var itemImgClick :((position : Int)  ->  Unit)? = null
        /**
         * The renamed JVM setter avoids a signature clash with the explicit setItemImgClick
         * function below, which compiles to the same JVM name and parameter type.
         */
        @JvmName("putItemImgClick") set

    // Setter form used by callers.
    fun setItemImgClick(click: (position: Int) -> Unit) {
        itemImgClick = click
    }


}
