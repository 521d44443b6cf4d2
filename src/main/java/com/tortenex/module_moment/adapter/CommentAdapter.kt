/*
 * Binds each top-level comment row: avatar, nickname taken from replayTo, emoji-parsed content and
 * a year-plus-date time, plus a nested list of the comment's replays shown by a
 * CommentChildAdapter that belongs to that row. Taps go out through two optional callbacks:
 * itemClick for the row's own views, and itemChildClick, which receives taps forwarded from the
 * nested adapter. Both callbacks are read only when a tap happens, so they can be set after
 * binding.
 */
package com.tortenex.module_moment.adapter

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.moment.CommentModel
import com.kd.base.weigdt.GlideImageView
import com.kd.base.weigdt.NoSnapItemAnimator
import com.tortenex.module_moment.R
import com.galmeto.emoji.EmotionHelper

class CommentAdapter : BaseQuickAdapter<CommentModel, BaseViewHolder>(
    R.layout.item_comment,
    ArrayList()
) {

    /**
     * Arguments are a kind code (0 for the avatar, 1 for content, time or the send icon), the
     * row's adapter position, the comment and the row view.
     */
    var itemClick: ((Int, Int, CommentModel, View) -> Unit)? = null
    /**
     * Receives reply taps with the reply's position inside its own nested list and the reply
     * model, not the parent comment's position.
     */
    var itemChildClick: ((Int, Int, CommentModel, View) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: CommentModel) {

        //加载头像
        helper.itemView.findViewById<GlideImageView>(R.id.cover).loadCircleUrl(item.userAvatar)

        //加载用户昵称
        helper.itemView.findViewById<TextView>(R.id.nickName).text = item.replayTo

        //加载内容
        helper.itemView.findViewById<TextView>(R.id.content).text =
            EmotionHelper.parseEmojiText(mContext, SpannableStringBuilder(item.content))

        //加载时间
        helper.itemView.findViewById<TextView>(R.id.time).text =
            "${item.year}${mContext.getString(R.string.dynamic_year)}${item.date}"

        val childRecycler = helper.itemView.findViewById<RecyclerView>(R.id.child_comment_recyclerView)
        childRecycler.itemAnimator = NoSnapItemAnimator()
        // The nested adapter is created once per view holder and reused when the holder is rebound
        // to another comment; only its data is swapped below.
        if (childRecycler.adapter == null) {
            childRecycler.adapter = CommentChildAdapter()
            childRecycler.isNestedScrollingEnabled = false
            childRecycler.layoutManager = LinearLayoutManager(mContext)
        }
        (helper.itemView.findViewById<RecyclerView>(R.id.child_comment_recyclerView).adapter as CommentChildAdapter).setNewData(
            item.replays
        )

        //监听
        helper.itemView.findViewById<GlideImageView>(R.id.cover).setOnClickListener {
            // adapterPosition is read at tap time, so it follows later inserts or removals; it is
            // RecyclerView.NO_POSITION if the holder is detached.
            itemClick?.invoke(0, helper.adapterPosition, item, helper.itemView)
        }

        helper.itemView.findViewById<TextView>(R.id.content).setOnClickListener {
            itemClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }

        helper.itemView.findViewById<TextView>(R.id.time).setOnClickListener {
            itemClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }

        helper.itemView.findViewById<ImageView>(R.id.send).setOnClickListener {
            itemClick?.invoke(1, helper.adapterPosition, item, helper.itemView)
        }

        (helper.itemView.findViewById<RecyclerView>(R.id.child_comment_recyclerView).adapter as CommentChildAdapter).itemChildClick =
            { kind, childPosition, model, view ->
                itemChildClick?.invoke(
                    kind,
                    childPosition,
                    model,
                    view
                )
            }

    }
}
