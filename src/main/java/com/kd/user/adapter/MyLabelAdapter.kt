/*
 * Display-only label chips: the text and icon show as selected when selected equals 1. No click
 * handling is attached here, so taps are left to the adapter's own item listeners.
 */
package com.kd.user.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.mine.LabelBean

class MyLabelAdapter : BaseQuickAdapter<LabelBean,BaseViewHolder>(R.layout.item_label, arrayListOf()){
    override fun convert(helper: BaseViewHolder, item: LabelBean) {
        helper.getView<TextView>(R.id.label_tv).isSelected = item.selected ==1
        helper.getView<ImageView>(R.id.label_iv).isSelected = item.selected ==1
        helper.setText(R.id.label_tv,item.name)
    }
}
