/*
 * Renders system notices in four layouts chosen from each SystemInfoModel's type string.
 * getItemViewType maps "1", "2" and "3" to view types 1 to 3 and anything else to 0.
 * onCreateViewHolder then inflates the matching layout and holder class, and onBindViewHolder
 * picks which fields to fill by checking the holder's class. Every layout shows the time; the
 * others add an avatar, title and content, or a cover image. setData replaces the whole list and
 * redraws it.
 */
package com.tortenex.module_chat.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.kd.base.model.message.SystemInfoModel
import com.kd.base.util.TimeUtils
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_chat.R
import com.quararen.imageloader.ImageLoader

class SystemNoticeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setData copies into this list rather than replacing it, so the caller's list stays separate
     * from this one.
     */
    var mData: ArrayList<SystemInfoModel> = ArrayList<SystemInfoModel>()

    fun setData(data: ArrayList<SystemInfoModel>) {
        mData.clear()
        mData.addAll(data)
        // Redraws every row, since the whole content may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                view = inflater.inflate(R.layout.item_system_img_text, parent, false)
                ImgTextViewHolder(view)
            }
            2 -> {
                view = inflater.inflate(R.layout.item_system_h5, parent, false)
                H5ViewHolder(view)
            }
            3 -> {
                view = inflater.inflate(R.layout.item_system_img, parent, false)
                ImgViewHolder(view)
            }
            // plain text notice, also used for unknown types
            else -> {
                view = inflater.inflate(R.layout.item_system, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = mData.size


    /**
     * In every branch the time is multiplied by 1000 before formatting, so a stored 1500 is passed
     * as 1500000.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mData[position]
        if (holder is ViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = TimeUtils.formateTime(model.time * 1000)
            holder.itemView.findViewById<TextView>(R.id.tvContent).text = model.content
        } else if (holder is ImgTextViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = TimeUtils.formateTime(model.time * 1000)
            holder.itemView.findViewById<GlideImageView>(R.id.iv_head).loadCircleUrl(model.avatar)
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = model.title
            holder.itemView.findViewById<TextView>(R.id.tv_content).text = model.content
        } else if (holder is H5ViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = TimeUtils.formateTime(model.time * 1000)
            // H5 rows bind only the time and the cover; title and content are not shown here.
            ImageLoader.with(holder.itemView.context).url(model.cover).into(holder.itemView.findViewById(R.id.iv_img))
        } else if (holder is ImgViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.tvTime).text = TimeUtils.formateTime(model.time * 1000)
            ImageLoader.with(holder.itemView.context).url(model.cover).into(holder.itemView.findViewById(R.id.iv_picture))
        }
    }

    /**
     * The holder classes carry no fields. Their types alone tell onBindViewHolder which views the
     * inflated layout has.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemViewType(position: Int): Int {
        // TextUtils.equals also accepts a null type, which falls through to 0 and the plain text
        // layout. For example, type "2" gives 2, the H5 layout.
        if (TextUtils.equals(mData[position].type, "1")) {
            return 1
        }
        if (TextUtils.equals(mData[position].type, "2")) {
            return 2
        }
        if (TextUtils.equals(mData[position].type, "3")) {
            return 3
        }
        return 0
    }

    class ImgTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class H5ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    class ImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


}
