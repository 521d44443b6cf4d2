/*
 * Binds each reply row in a comment's nested list: avatar, nickname, a content line made of a
 * reply prefix, the replied-to name and the text, and a time. The replied-to name gets bold and
 * color spans before emoji parsing runs on the whole string. Every tap is sent to itemChildClick,
 * which CommentAdapter sets to forward to its own callback.
 */
package com.tortenex.module_moment.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.moment.CommentModel
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_moment.R
import com.galmeto.emoji.EmotionHelper

class CommentChildAdapter : BaseQuickAdapter<CommentModel, BaseViewHolder>(
    R.layout.item_child_comment,
    ArrayList()
) {

    /**
     * Kind 0 means the avatar and 1 any other tapped view, followed by the position in this list,
     * the reply and the row view.
     */
    var itemChildClick: ((Int, Int, CommentModel, View) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: CommentModel) {

        //加载头像
        helper.itemView.findViewById<GlideImageView>(R.id.cover).loadCircleUrl(item.userAvatar)

        //加载用户昵称
        helper.itemView.findViewById<TextView>(R.id.nickName).text = item.replayTo

        //加载内容
        val str = mContext.getString(R.string.dynamic_reply) + " ${item.beReplayTo} " + item.content
        val spannableStr = SpannableStringBuilder(str)
        // Offsets 3 to 3 + length line up with the name only when the reply prefix is two
        // characters, since the string is prefix, space, name; a name of length 4 gets spans over
        // indices 3 to 7.
        spannableStr.setSpan(
            StyleSpan(Typeface.BOLD),
            3,
            3 + item.beReplayTo.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#4D6BA5")),
            3,
            3 + item.beReplayTo.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        helper.itemView.findViewById<TextView>(R.id.content).text =
            EmotionHelper.parseEmojiText(mContext, spannableStr)

        //加载时间
        helper.itemView.findViewById<TextView>(R.id.time).text =
            "${item.year}${mContext.getString(R.string.dynamic_year)}${item.date}"

        //监听
        helper.itemView.findViewById<GlideImageView>(R.id.cover).setOnClickListener {
            itemChildClick?.invoke(0, helper.adapterPosition, item, helper.itemView)
        }

        helper.itemView.findViewById<TextView>(R.id.content).setOnClickListener {
            itemChildClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }

        helper.itemView.findViewById<TextView>(R.id.time).setOnClickListener {
            itemChildClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }

        helper.itemView.findViewById<ImageView>(R.id.send).setOnClickListener {
            itemChildClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }

        // The row container also reports kind 1, so a tap anywhere outside the avatar acts like a
        // tap on the text.
        helper.itemView.findViewById<ConstraintLayout>(R.id.item).setOnClickListener {
            itemChildClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }
    }
}
