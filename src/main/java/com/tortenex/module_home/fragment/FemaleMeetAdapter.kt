/*
 * Fills each list row from a FemaleMeetBean: name, a cropped rounded cover, tags, location, age,
 * distance, avatar, photo count, badges and online status. Each view is looked up from the item
 * view on every bind, and every visibility and image state is set on every pass, so a recycled row
 * keeps nothing from the item it showed before. Tapping the row opens the user detail route for
 * the item's uid.
 */
package com.tortenex.module_home.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.FemaleMeetBean
import com.kd.base.util.DistanceUtil
import com.kd.base.weigdt.LableView
import com.kd.base.weigdt.ShadeImageView
import com.tortenex.module_home.R
import com.quararen.prouter.PRouter
import com.scwang.smartrefresh.layout.util.DensityUtil

class FemaleMeetAdapter : BaseQuickAdapter<FemaleMeetBean, BaseViewHolder>(
    R.layout.home_item_meet_female,
    ArrayList()
) {

    override fun convert(helper: BaseViewHolder, item: FemaleMeetBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_name).text = item.nickname

        // Crop runs before rounding, so the 10dp corners, converted to pixels for the screen
        // density, are cut from the already-cropped bitmap.
        val transformation = MultiTransformation(
            CenterCrop(),
            RoundedCorners(DensityUtil.dp2px(10f))
        )
        Glide.with(helper.itemView.context).load(item.cover).apply(
            RequestOptions.bitmapTransform(
                transformation
            )
        ).into(helper.itemView.findViewById<ImageView>(R.id.iv_content))
        helper.itemView.findViewById<LableView>(R.id.tv_label).setContent(item.tags)

        helper.itemView.findViewById<TextView>(R.id.tv_city).text = item.city + item.area
        helper.itemView.findViewById<TextView>(R.id.tv_age).text = item.age.toString()
        // A distance of zero hides the label, and any other value shows it with a prefix. Both
        // branches set visibility because a recycled row may still be hidden from an earlier item.
        if (item.distance.toDouble() == 0.0) {
            helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility = View.GONE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_distance).text =
                "距你" + DistanceUtil.format(item.distance)
        }
        // Clears any shade left by the previous bind before the avatar is shown.
        helper.itemView.findViewById<ShadeImageView>(R.id.iv_face).noShade()
        // Only the size > 1 test decides here. With two or more photos and unlock not 1,
        // item.obscure is appended to the avatar URL. For example, three photos with unlock 0 load
        // avatar + obscure, while one photo or unlock 1 loads the plain avatar.
        if (item.photos != null && item.photos.isNotEmpty() && item.photos.size > 1) {
            if (item.unlock == 1) {
                helper.itemView.findViewById<ShadeImageView>(R.id.iv_face).showContent(item.avatar)
            } else {
                helper.itemView.findViewById<ShadeImageView>(R.id.iv_face)
                    .showContent(item.avatar + item.obscure)
            }

        } else {
            helper.itemView.findViewById<ShadeImageView>(R.id.iv_face).showContent(item.avatar)
        }
        helper.itemView.findViewById<TextView>(R.id.tv_num).text = item.photos.size.toString()
        if (item.authc == 1) {
            // In this BaseViewHolder, setGone(id, true) makes the view visible and false makes it
            // gone.
            helper.setGone(R.id.authc, true)
        } else {
            helper.setGone(R.id.authc, false)
        }
        if (item.isOpen) {
            helper.setGone(R.id.wechat_open, true)
        } else {
            helper.setGone(R.id.wechat_open, false)
        }
        //1在线 2显示最近在线时间 其他隐藏
        helper.setGone(R.id.online_status, true)
        // Each branch sets visibility itself, overriding the call above. The icon's selected state
        // tells live presence (1) apart from a last-seen time (2).
        when (item.online) {
            1 -> {
                helper.itemView.findViewById<RelativeLayout>(R.id.online_status).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.online_status_iv).isSelected = true
                helper.itemView.findViewById<TextView>(R.id.online_status_tv).setText(R.string.online)
            }
            2 -> {
                helper.itemView.findViewById<RelativeLayout>(R.id.online_status).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.online_status_iv).isSelected = false
                helper.itemView.findViewById<TextView>(R.id.online_status_tv).text = item.latestOnline
            }
            else -> {
                helper.itemView.findViewById<RelativeLayout>(R.id.online_status).visibility =
                    View.GONE
            }
        }
        // The listener captures this bind's item, so a recycled row opens the uid it currently
        // shows.
        helper.itemView.setOnClickListener {
            var postcard = ARouter.getInstance().build("/user/detail")
                .withString("uid", item.uid)
            PRouter.openUrl(helper.itemView.context, postcard)
        }
    }


}
