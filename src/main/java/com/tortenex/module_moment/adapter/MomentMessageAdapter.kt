/*
 * Binds one interaction message per row, with avatar, nickname, time and either a like icon or the
 * emoji-parsed comment text. A preview of the related post sits on the right. It is the first
 * image if there is one, otherwise the video cover, otherwise the post's text. Taps go to the
 * optional mLinsnter callback with the holder's current adapter position and the item.
 */
package com.tortenex.module_moment.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.moment.MomentMessageModel
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_moment.R

class MomentMessageAdapter : BaseQuickAdapter<MomentMessageModel, BaseViewHolder>(R.layout.item_moment_message, mutableListOf<MomentMessageModel>()) {
    override fun convert(helper: BaseViewHolder, item: MomentMessageModel) {
        helper.itemView.findViewById<GlideImageView>(R.id.cover).loadCircleUrl(item.avatar)
        helper.itemView.findViewById<TextView>(R.id.nickName).text = item.nickName
        // A like message shows only the heart icon, and any other message shows its comment text.
        // Both views get their visibility set in each branch because holders are recycled.
        if(item.isIsLike){
            helper.itemView.findViewById<TextView>(R.id.content).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.like).visibility = View.VISIBLE
        }else{
            helper.itemView.findViewById<TextView>(R.id.content).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.like).visibility = View.GONE
            // The comment text is wrapped in a SpannableStringBuilder so EmotionHelper can add its
            // emoji spans to it.
            helper.itemView.findViewById<TextView>(R.id.content).text = com.galmeto.emoji.EmotionHelper.parseEmojiText(mContext, SpannableStringBuilder(item.commentContent))
        }

        // Both preview views are hidden first, so a recycled row does not keep a preview from an
        // earlier item when none of the branches below match.
        helper.itemView.findViewById<ImageView>(R.id.image).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.content1).visibility = View.GONE
        if(item.images.isNotEmpty()){
            helper.itemView.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            Glide.with(mContext).load(item.images[0].url).into(helper.itemView.findViewById<ImageView>(R.id.image))
        }else if(!item.video?.cover.isNullOrEmpty()){
            helper.itemView.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            Glide.with(mContext).load(item.video.cover).into(helper.itemView.findViewById<ImageView>(R.id.image))
        }else if(!item.content.isNullOrEmpty()){
            helper.itemView.findViewById<TextView>(R.id.content1).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.content1).text = item.content
        }


        helper.itemView.findViewById<TextView>(R.id.time).text = item.date
        // adapterPosition is read when the tap happens, not when the row is bound, so it follows
        // later insertions and removals.
        helper.itemView.setOnClickListener { mLinsnter?.invoke(helper.adapterPosition,item) }

    }


    var mLinsnter :((position: Int,item : MomentMessageModel) -> Unit)? = null


}
