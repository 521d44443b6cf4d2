/*
 * Binds one group's labels as chips and marks the text and icon selected when selected is 1.
 * Tapping the icon reports the chip's adapter position and label to mLinsnter, which HobbyAdapter
 * uses to pass taps up.
 */
package com.kd.user.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.mine.LabelBean

class HobbyChildAdapter : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_label, arrayListOf()) {

    var mLinsnter: ((Int, LabelBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LabelBean) {
        helper.getView<TextView>(R.id.label_tv).isSelected = item.selected ==1
        helper.getView<ImageView>(R.id.label_iv).isSelected = item.selected ==1
        helper.setText(R.id.label_tv, item.name)
        // adapterPosition is read at tap time, so it reflects the row's current place even after
        // items shift.
        helper.getView<ImageView>(R.id.label_iv).setOnClickListener {
            mLinsnter?.invoke(helper.adapterPosition, item)
        }
    }

    fun setOnChildClickListener(linsnter: (Int, LabelBean) -> Unit) {
        mLinsnter = linsnter
    }

}
