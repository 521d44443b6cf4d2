package com.kd.base.adapterBaseQuickAdapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.mine.LabelModel

/**
 * Tag chips to pick from; a selected tag is drawn selected. Taps arrive through the item-child
 * click listener.
 */
class LabelAdapter : BaseQuickAdapter<LabelModel, BaseViewHolder>(R.layout.item_label, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: LabelModel) {
        helper.setText(R.id.label_tv, item.key)
        helper.getView<TextView>(R.id.label_tv).isSelected = item.isSelect
        helper.getView<ImageView>(R.id.label_iv).isSelected = item.isSelect
        helper.addOnClickListener(R.id.label_tv, R.id.label_iv)
    }
}
