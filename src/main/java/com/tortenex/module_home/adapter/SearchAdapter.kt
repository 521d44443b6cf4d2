/*
 * Binds each SearchBean to an item_search row in a BaseQuickAdapter list that starts with an empty
 * ArrayList. For every row, convert fills the avatar, nickname, location, gender badge and age. It
 * then registers the chat and content views as child click targets, so the adapter's child-click
 * callback receives their clicks.
 */
package com.tortenex.module_home.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.user.SearchBean
import com.kd.base.util.DistanceUtil
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_home.R

class SearchAdapter : BaseQuickAdapter<SearchBean, BaseViewHolder>(R.layout.item_search, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: SearchBean) {
        helper.itemView.findViewById<GlideImageView>(R.id.headIv).loadCircleUrl(item.avatar)
        helper.itemView.findViewById<TextView>(R.id.name).text = item.nickname
        // If distance is empty or parses to zero ("0" or "0.0"), only city plus area is shown. Any
        // other value, such as "1500", adds " 距你" and the DistanceUtil.format result.
        if (TextUtils.isEmpty(item.distance) || item.distance.toDouble() == 0.toDouble()) {
            helper.itemView.findViewById<TextView>(R.id.location).text = item.city + item.area
        } else {
            helper.itemView.findViewById<TextView>(R.id.location).text = item.city + item.area + " 距你" + DistanceUtil.format(item.distance)
        }
        // Gender "1" shows the male icon and the level1 badge, whose drawable level comes from
        // vip. Every other gender value hides level1 and shows level2 only when authc is 1.
        if (item.gender.equals("1")) {
            helper.itemView.findViewById<ImageView>(R.id.gender_ic).setImageResource(R.drawable.icon_meet_info_icon_man)
            helper.itemView.findViewById<ImageView>(R.id.level1).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.level1).setImageLevel(item.vip.toInt())
            helper.itemView.findViewById<ImageView>(R.id.level2).visibility = View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.gender_ic).setImageResource(R.drawable.icon_meet_info_icon_female)
            // Both badges and both visibility states are set because view holders are recycled, so
            // a badge left over from another row would otherwise stay.
            helper.itemView.findViewById<ImageView>(R.id.level1).visibility = View.GONE
            if (item.authc == 1) {
                helper.itemView.findViewById<ImageView>(R.id.level2).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<ImageView>(R.id.level2).visibility = View.GONE
            }
        }
        helper.itemView.findViewById<TextView>(R.id.age).text = item.age.toString() + "岁"
        // Child click listeners are registered on every bind.
        helper.addOnClickListener(R.id.chat)
        helper.addOnClickListener(R.id.content)
    }
}
