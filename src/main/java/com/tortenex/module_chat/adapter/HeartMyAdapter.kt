package com.tortenex.module_chat.adapter

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.adapterBaseQuickAdapter.HeartMyPhotoAdapter
import com.kd.base.model.message.HeartMyModel
import com.tortenex.module_chat.R

/**
 * One day of users who hearted me: the date over a 3-column grid of their photos.
 */
class HeartMyAdapter : BaseQuickAdapter<HeartMyModel, BaseViewHolder>(R.layout.item_myvistor, ArrayList()) {
    var mLinsnter: ((Int, Int, HeartMyModel.ListBean, Boolean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: HeartMyModel) {
        val adapter = HeartMyPhotoAdapter()
        helper.itemView.findViewById<RecyclerView>(R.id.photo_rv).adapter = adapter
        helper.itemView.findViewById<RecyclerView>(R.id.photo_rv).layoutManager = GridLayoutManager(mContext, 3)
        adapter.setNewData(item.list)
        helper.itemView.findViewById<TextView>(R.id.date).text = item.date
        // Reports the day's row, the photo's position, the user and whether I hearted back.
        adapter.setOnChildClickListener { i, bean, hearted ->
            mLinsnter?.invoke(helper.adapterPosition, i, bean, hearted)
        }
    }

    fun setClickListener(linsnter: (Int, Int, HeartMyModel.ListBean, Boolean) -> Unit) {
        mLinsnter = linsnter
    }
}
