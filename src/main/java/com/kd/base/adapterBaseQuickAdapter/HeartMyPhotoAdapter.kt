package com.kd.base.adapterBaseQuickAdapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.message.HeartMyModel
import com.kd.base.weigdt.SquareImageView
import com.quararen.imageloader.ImageLoader

/**
 * The users of one day in the hearted-me and visitor lists, one photo each; a heart marks those
 * hearted back. A tap reports the position, the user and whether they are hearted back.
 */
class HeartMyPhotoAdapter : BaseQuickAdapter<HeartMyModel.ListBean, BaseViewHolder>(R.layout.item_heartmy_photo, ArrayList()) {

    private var childClickListener: ((Int, HeartMyModel.ListBean, Boolean) -> Unit)? = null

    fun setOnChildClickListener(listener: (Int, HeartMyModel.ListBean, Boolean) -> Unit) {
        childClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: HeartMyModel.ListBean) {
        ImageLoader.with(helper.itemView.context).url(item.avatar)
            .into(helper.getView<SquareImageView>(R.id.iv_photo))
        helper.getView<View>(R.id.iv_heart).visibility = if (item.heartbeat == 1) View.VISIBLE else View.GONE
        helper.itemView.setOnClickListener {
            childClickListener?.invoke(helper.adapterPosition, item, item.heartbeat == 1)
        }
    }
}
