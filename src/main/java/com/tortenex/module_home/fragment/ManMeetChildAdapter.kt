/*
 * Fills each list row from a ManMeetBean: name, location, age with annual income, a heart, a VIP
 * icon and a circle-cropped avatar. Heart and send-message taps are passed to the
 * ManOnOprateListener given at construction, and a row tap opens the user detail route with the
 * item's uid.
 */
package com.tortenex.module_home.fragment

import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.ManMeetBean
import com.kd.base.weigdt.HeartView
import com.tortenex.module_home.ManOnOprateListener
import com.tortenex.module_home.R
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter

class ManMeetChildAdapter(var onOprateListener: ManOnOprateListener) :
    BaseQuickAdapter<ManMeetBean, BaseViewHolder>(R.layout.home_item_meet_man, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: ManMeetBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname

        helper.itemView.findViewById<TextView>(R.id.tv_city).text = item.city + item.area

        helper.itemView.findViewById<TextView>(R.id.tv_info).text =
            item.age.toString() + "岁 /年收入：" + item.annualIncome

        // The heart shows heartbeat == 1 at bind time. The click below does not flip it, so it
        // changes only when the item is bound again.
        helper.itemView.findViewById<HeartView>(R.id.heart_view).isSelected = item.heartbeat == 1

        // The VIP value becomes the drawable's level; for example, vip 2 sets level 2.
        helper.itemView.findViewById<ImageView>(R.id.iv_vip).setImageLevel(item.vip.toInt())
        helper.itemView.findViewById<HeartView>(R.id.heart_view).setOnClickListener {
            onOprateListener.onHeart(item)
        }
        helper.itemView.findViewById<TextView>(R.id.tv_send_msg).setOnClickListener {
            // Only imUser is passed on, not the whole item.
            onOprateListener.onTalk(item.imUser)
        }
        ImageLoader.with(helper.itemView.context).url(item.avatar)
            .transform(CircleCrop())
            .into(helper.itemView.findViewById<ImageView>(R.id.iv_face))

        helper.itemView.setOnClickListener {
            var postcard = ARouter.getInstance().build("/user/detail")
                .withString("uid", item.uid)
            PRouter.openUrl(helper.itemView.context, postcard)
        }
    }


}
