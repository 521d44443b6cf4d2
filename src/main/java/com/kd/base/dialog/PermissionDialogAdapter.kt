/*
 * Binds each PermissionBean to a row with an icon, name, description and selection mark. Tapping a
 * row flips that bean's isSelected in place and then rebinds every row. Because the bean itself
 * changes, the owning dialog sees the new choice in its own list.
 */
package com.kd.base.dialog

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.model.PermissionBean
import com.quararen.imageloader.ImageLoader

class PermissionDialogAdapter :
    BaseQuickAdapter<PermissionBean, BaseViewHolder>(R.layout.item_dialog_permission, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: PermissionBean) {
        ImageLoader.with(helper.itemView.context).res(item.res).into(helper.itemView.findViewById<ImageView>(R.id.iv_icon))
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
        helper.itemView.findViewById<TextView>(R.id.tv_des).text = item.des
        // The selected state drives the look of the mark, so it matches isSelected after each
        // rebind.
        helper.itemView.findViewById<ImageView>(R.id.iv_selected).setSelected(item.isSelected)
        // The listener is set again on each bind, so it always toggles the item currently shown in
        // that row.
        helper.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            notifyDataSetChanged()
        }
    }
}
