/*
 * Photo-grid adapter over image URLs. Each row loads its image and marks position 0 as the cover.
 * In choice mode, the cover mark is hidden and a checkbox is shown. showChoiceBtn and
 * setSelectedPos only store state and don't refresh rows. Clicks on the photo and the checkbox go
 * to the child-click listener.
 */
package com.kd.base.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R
import com.kd.base.weigdt.SquareImageView
import com.quararen.imageloader.ImageLoader
import java.util.ArrayList

class AlbumAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_album,ArrayList()){
    private var isShowChoiceBtn: Boolean = false

    // 选中的 view
    private var mSelectedPos = -1
    fun showChoiceBtn(isShowChoiceBtn: Boolean){
        this.isShowChoiceBtn = isShowChoiceBtn
    }
    fun setSelectedPos(position: Int){
        this.mSelectedPos = position
    }
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.run {
            ImageLoader.with(itemView.context)
                .url(item)
                .into(itemView.findViewById<SquareImageView>(R.id.iv_photo))
            if(layoutPosition==0){
                itemView.findViewById<ImageView>(R.id.iv_cover_label).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.iv_cover_label).visibility = View.GONE
            }
            if(isShowChoiceBtn){
                itemView.findViewById<ImageView>(R.id.iv_cover_label).visibility = View.GONE
                itemView.findViewById<CheckBox>(R.id.bt_choice).visibility = View.VISIBLE
            }else{
                itemView.findViewById<CheckBox>(R.id.bt_choice).visibility = View.GONE
            }
            addOnClickListener(R.id.iv_photo)
            addOnClickListener(R.id.bt_choice)
            // -1 means nothing is selected. Every row other than the selected one is unchecked, so
            // recycled views don't keep a stale tick. Example: mSelectedPos 2 checks row 2 only.
            if(mSelectedPos!=-1&&helper.layoutPosition==mSelectedPos){
                itemView.findViewById<CheckBox>(R.id.bt_choice).isChecked = true
            }else{
                itemView.findViewById<CheckBox>(R.id.bt_choice).isChecked = false
            }
        }
    }
}
