/*
 * Shows a list of publish items as fixed-size cells: video items get a 185dp by 146dp cell with a
 * play button, and picture items get a square cell sized to a third of the screen. Taps are sent
 * through one callback as (adapter position, action code, item). Code 2 means the delete icon, 0
 * means the video play button and 1 means the picture cover. Each bind resets the cell's size,
 * visibility and listeners for its own kind of item.
 */
package com.tortenex.module_moment.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.moment.PublishPicBean
import com.kd.base.util.DisplayUtils
import com.tortenex.module_moment.R
import com.quararen.imageloader.ImageLoader

class PublishPicAdapter : BaseQuickAdapter<PublishPicBean, BaseViewHolder>(R.layout.item_publish_pic, ArrayList()) {


    /**
     * Set directly or through setClickListener. While it is null, every tap is ignored.
     */
    var mLinsnter: ((Int, Int, PublishPicBean) -> Unit)? = null


    override fun convert(viewHolder: BaseViewHolder, item: PublishPicBean) {

        viewHolder.itemView.findViewById<ImageView>(R.id.delete).setOnClickListener {
            // The position is read when the tap happens, not at bind time, so it follows items
            // that have moved since.
            mLinsnter?.invoke(viewHolder.adapterPosition, 2, item)
        }

        if(item.isVideo){
            // Video items use a fixed 185dp x 146dp cell
            val w = DisplayUtils.dip2px(mContext, 185f)
            val h = DisplayUtils.dip2px(mContext, 146f)
            val params = ViewGroup.LayoutParams(w, h)
            // The size is replaced on every bind because a recycled holder may last have held an
            // item of the other kind.
            viewHolder.itemView.layoutParams = params
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
            ImageLoader.with(mContext).url(item.picPath).into(viewHolder.itemView.findViewById(R.id.ivVideo))
            viewHolder.itemView.findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
                mLinsnter?.invoke(viewHolder.adapterPosition, 0, item)
            }
        }else{
            // Three columns after 40dp of spacing. For example, on a 1080px-wide screen at density
            // 3, 40dp is 120px, so w = (1080 - 120) / 3 = 320px square. Integer division drops any
            // remainder.
            val w = (mContext.resources.displayMetrics.widthPixels - DisplayUtils.dip2px(mContext, 40f)) * 1 / 3
            val params = ViewGroup.LayoutParams(w, w)
            viewHolder.itemView.layoutParams = params
            // Both views are set in each branch so that a recycled video cell never keeps its
            // video layout.
            viewHolder.itemView.findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
            viewHolder.itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.VISIBLE
            ImageLoader.with(mContext).url(item.picPath).into(viewHolder.itemView.findViewById(R.id.ivCover))
            viewHolder.itemView.findViewById<ImageView>(R.id.ivCover).setOnClickListener {
                mLinsnter?.invoke(viewHolder.adapterPosition, 1, item)
            }
        }


    }


    fun setClickListener(linsnter: (Int, Int, PublishPicBean) -> Unit) {
        this.mLinsnter = linsnter
    }


}
