/*
 * Binds each report reason to a label and keeps the selection single: tapping a row clears
 * isSelected on every item, sets it on the tapped one, and redraws the whole list.
 */
package com.kd.base.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.ReportDialogBean
import kotlinx.android.synthetic.main.item_dialog_report.view.*

class ReportDialogAdapter : BaseQuickAdapter<ReportDialogBean, BaseViewHolder>(
    R.layout.item_dialog_report,
    arrayListOf()
) {
    override fun convert(helper: BaseViewHolder, item: ReportDialogBean) {
        helper.itemView.tv_label.text = item.name
        // The label's selected state mirrors the bean, so rebinding shows the current choice.
        helper.itemView.tv_label.isSelected = item.isSelected
        helper.itemView.setOnClickListener {
            data.forEach {
                it.isSelected = false
            }
            item.isSelected = true
            // A full refresh rebinds every row, so the previously selected label is cleared too.
            notifyDataSetChanged()
        }
    }
}
