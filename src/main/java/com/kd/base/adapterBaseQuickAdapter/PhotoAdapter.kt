package com.kd.base.adapterBaseQuickAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.weigdt.GlideImageView

/**
 * Picked photos (local paths or URLs) with a delete button. Taps on the photo (ivCover) and on
 * delete arrive through the item-child click listener.
 */
class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<GlideImageView>(R.id.ivCover).loadUrl(item)
        helper.addOnClickListener(R.id.ivCover, R.id.delete)
    }
}
