/*
 * Binds edit-label entries to label chips. The text and icon show as selected only when selected
 * equals 1, and taps on the icon go to the adapter's item-child click listener.
 */
package com.kd.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.mine.EditLabelBean
import android.widget.ImageView
import android.widget.TextView

class EditLabelAdapter : BaseQuickAdapter<EditLabelBean,BaseViewHolder>(R.layout.item_label, arrayListOf()){
    override fun convert(helper: BaseViewHolder, item: EditLabelBean) {
        helper.getView<TextView>(R.id.label_tv).isSelected = item.selected ==1
        helper.getView<ImageView>(R.id.label_iv).isSelected = item.selected ==1
        helper.setText(R.id.label_tv,item.value)
        helper.addOnClickListener(R.id.label_iv)
    }

}
