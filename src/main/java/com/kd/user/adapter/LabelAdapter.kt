/*
 * Binds labels as chips. Selected styling is applied only when isChoose is true, and icon taps go
 * through doubleCheckClick to report the adapter position and label to mLinsnter.
 */
package com.kd.user.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.extension.doubleCheckClick
import com.kd.base.model.mine.LabelBean

class LabelAdapter : BaseQuickAdapter<LabelBean,BaseViewHolder>(R.layout.item_label, arrayListOf()) {

    var mLinsnter: ((Int,LabelBean) -> Unit) ? = null
    var isChoose =false

    override fun convert(helper: BaseViewHolder, item: LabelBean) {
        // When isChoose is false, the selected flags are not written, so views keep whatever
        // selected state they already had.
        if(isChoose){
            helper.getView<TextView>(R.id.label_tv).isSelected = item.selected ==1
            helper.getView<ImageView>(R.id.label_iv).isSelected = item.selected ==1
        }
        helper.setText(R.id.label_tv,item.name)
        helper.getView<ImageView>(R.id.label_iv).doubleCheckClick {
            mLinsnter?.invoke(helper.adapterPosition,item)
        }
    }

    fun setClickListener(linsnter: (Int,LabelBean) -> Unit) {
        mLinsnter = linsnter
    }
}
