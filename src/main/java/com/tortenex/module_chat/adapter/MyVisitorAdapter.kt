/*
 * Shows each HeartMyModel as a date row holding a three-column photo grid, and builds a fresh
 * HeartMyPhotoAdapter on every bind. Clicks inside a grid pass up through mLinsnter, which
 * setClickListener fills; while it is null, those clicks are dropped.
 */
package com.tortenex.module_chat.adapter

import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.adapterBaseQuickAdapter.HeartMyPhotoAdapter
import com.kd.base.model.message.HeartMyModel
import com.tortenex.module_chat.R

class MyVisitorAdapter : BaseQuickAdapter<HeartMyModel, BaseViewHolder>(R.layout.item_myvistor, ArrayList()) {
    var mLinsnter: ((Int, Int, HeartMyModel.ListBean, Boolean) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: HeartMyModel) {
        val adapter = HeartMyPhotoAdapter()
        helper.itemView.findViewById<RecyclerView>(R.id.photo_rv).adapter = adapter
        helper.itemView.findViewById<RecyclerView>(R.id.photo_rv).layoutManager = GridLayoutManager(mContext,3)
        adapter.setNewData(item.list)
        helper.itemView.findViewById<TextView>(R.id.date).text = item.date
        // The row position is read when the click happens, so it gives the row's current place.
        // The other three values come from the photo adapter unchanged.
        adapter.setOnChildClickListener {
            i, bean, hearted ->
            mLinsnter?.invoke(helper.adapterPosition,i,bean,hearted)
        }
    }

    fun setClickListener(linsnter:(Int, Int, HeartMyModel.ListBean, Boolean)->Unit){
        mLinsnter = linsnter
    }
}
