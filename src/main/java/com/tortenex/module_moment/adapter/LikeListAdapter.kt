/*
 * Shows liker avatars as circular square cells laid out eight per row, with each cell sized from
 * the screen width on every bind. A tap reports the item's index in data through the optional
 * itemImgClick callback.
 */
package com.tortenex.module_moment.adapter

import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.moment.LikeModel
import com.kd.base.util.DisplayUtils
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_moment.R

class LikeListAdapter : BaseQuickAdapter<LikeModel, BaseViewHolder>(R.layout.item_mement_likelist, mutableListOf<LikeModel>()) {
    override fun convert(helper: BaseViewHolder, item: LikeModel) {
        // The side is (widthPixels minus the dip2px result for 68) / 8, truncated; for example
        // (1080 - 204) / 8 = 876 / 8 = 109 px.
        val imgLp = (mContext.resources.displayMetrics.widthPixels - DisplayUtils.dip2px(mContext, 68F)) * 1 /8
        helper.itemView.layoutParams= ViewGroup.LayoutParams(imgLp,imgLp)
        helper.itemView.findViewById<GlideImageView>(R.id.cover).loadCircleUrl(item.avatar)


        helper.itemView.setOnClickListener {
            itemImgClick?.invoke(data.indexOf(item))
        }
    }

    /**
     * When this is left null, taps do nothing.
     */
    var itemImgClick :((position : Int)  ->  Unit)? = null
}
