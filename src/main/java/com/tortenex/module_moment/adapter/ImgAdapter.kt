/*
 * Shows upload images as square Glide-loaded tiles, each a third of the screen width left after
 * 95dp, and reports the tapped tile's index through itemImgClick.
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

class ImgAdapter : BaseQuickAdapter<UploadFeedBean, BaseViewHolder>(
    R.layout.item_mement_imgs,
    ArrayList()
) {

    var itemImgClick: ((Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: UploadFeedBean) {

        // Integer math truncates; a 1080-pixel screen where dip2px returns 285 gives 265-pixel
        // tiles.
        val w = (mContext.resources.displayMetrics.widthPixels - DisplayUtils.dip2px(
            mContext,
            95F
        )) * 1 / 3

        val lp = ViewGroup.LayoutParams(w, w)

        helper.itemView.layoutParams = lp

        Glide.with(mContext).load(item.url).into(helper.itemView.findViewById<ImageView>(R.id.image))

        helper.itemView.setOnClickListener {
            // indexOf matches by equality, so equal items report the first match's index.
            itemImgClick?.invoke(data.indexOf(item))
        }
    }
}
