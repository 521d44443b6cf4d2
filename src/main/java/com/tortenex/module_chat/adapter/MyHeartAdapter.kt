/*
 * Fills each row of the item_myheart list from a MyHeartModel: a circular avatar, the nickname, a
 * location line that adds a formatted distance when one is present, a gender icon with one of two
 * badges, and the age. The list starts empty, and rows are rebound as the user scrolls, so every
 * branch below sets each view it touches. Taps on the chat and content views go to whatever child
 * click listener is set on the base adapter.
 */
package com.tortenex.module_chat.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.message.MyHeartModel
import com.kd.base.util.DistanceUtil
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_chat.R

class MyHeartAdapter : BaseQuickAdapter<MyHeartModel, BaseViewHolder>(R.layout.item_myheart, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: MyHeartModel) {
        helper.itemView.findViewById<GlideImageView>(R.id.headIv).loadCircleUrl(item.avatar)
        helper.itemView.findViewById<TextView>(R.id.name).text = item.nickname
        // An empty distance, or one that parses to zero, shows only the city and area, so city "X"
        // and area "Y" give "XY". Otherwise the formatted distance follows after a space.
        if(TextUtils.isEmpty(item.distance) || 0.0 == item.distance.toDouble()){
            helper.itemView.findViewById<TextView>(R.id.location).text ="${item.city}${item.area}"
        }else {
            helper.itemView.findViewById<TextView>(R.id.location).text = "${item.city}${item.area} 距你${DistanceUtil.format(item.distance)}"
        }
        // Only gender "1" gets the male icon and the vip level badge. setImageLevel picks the
        // drawable for that level. Each branch hides the other's badge, as rows are reused.
        if(item.gender.equals("1")){
            helper.itemView.findViewById<ImageView>(R.id.gender_ic).setImageResource(R.drawable.icon_meet_info_icon_man)
            helper.itemView.findViewById<ImageView>(R.id.level2).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.level1).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.level1).setImageLevel(item.vip.toInt())
        }else{
            helper.itemView.findViewById<ImageView>(R.id.gender_ic).setImageResource(R.drawable.icon_meet_info_icon_female)
            helper.itemView.findViewById<ImageView>(R.id.level1).visibility = View.GONE
            // Badge level2 shows only when authc equals 1.
            if(item.authc == 1) {
                helper.itemView.findViewById<ImageView>(R.id.level2).visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<ImageView>(R.id.level2).visibility = View.GONE
            }
        }
        helper.itemView.findViewById<TextView>(R.id.age).text = "${item.age}岁"

        // Registers these child views so that taps on them reach the adapter's item child click
        // listener.
        helper.addOnClickListener(R.id.chat)
        helper.addOnClickListener(R.id.content)
    }

}
