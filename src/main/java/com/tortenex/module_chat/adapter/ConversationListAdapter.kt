/*
 * Puts a hand-built header at adapter position 0 in front of a BaseQuickAdapter of conversations,
 * shifting every conversation down by one. getItemCount, getItemViewType, onCreateViewHolder and
 * onBindViewHolder each add or remove that offset before delegating to the base class. The header
 * is bound from headerInfo. A conversation row first shows the peer id, then swaps in the nickname
 * and avatar when the profile lookup answers; the row's tag guards against stale answers. Unread
 * counts and the header's counters share one badge rule.
 */
package com.tortenex.module_chat.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.emoji.EmotionHelper
import com.kd.base.model.message.ConversationItem
import com.kd.base.model.message.MessageHeaderInfoModel
import com.kd.base.util.TimeUtils
import com.kd.base.weigdt.GlideImageView
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import com.tortenex.module_chat.R
import com.tortenex.module_chat.mamager.TCUserInfoMgr

/**
 * The message tab's list: one header row (system notices, hearted me, visitors) over the
 * conversations. Adapter positions of conversations are their data positions plus 1.
 */
class ConversationListAdapter :
    BaseQuickAdapter<ConversationItem, BaseViewHolder>(R.layout.item_conversation, ArrayList()) {

    /** What the header shows; rebind row 0 after setting it. */
    var headerInfo: MessageHeaderInfoModel? = null

    /** Clicks on the header's entries (ids system_notice, heart_me, my_visitor). */
    var headerClickListener: View.OnClickListener? = null

    /**
     * The extra 1 is counted even with no data, so the header always shows.
     */
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * Shifts to the data position; adapter position 3 asks the base class about data item 2.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == 0) HEADER_VIEW else super.getItemViewType(position - 1)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == HEADER_VIEW) {
            // Built directly from its layout, outside the base class's item path.
            createBaseViewHolder(parent, R.layout.message_conversation_header)
        } else {
            super.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Chosen by view type, the same value onCreateViewHolder used to pick the layout.
        if (holder.itemViewType == HEADER_VIEW) {
            convertHeader(holder)
        } else {
            // Adapter row 1 binds data item 0.
            super.onBindViewHolder(holder, position - 1)
        }
    }

    private fun convertHeader(helper: BaseViewHolder) {
        val info = headerInfo
        val content = helper.itemView.findViewById<TextView>(R.id.system_content)
        val time = helper.itemView.findViewById<TextView>(R.id.system_time)
        // With no info, or with empty content, a placeholder string is shown and the time is
        // cleared.
        if (info == null || TextUtils.isEmpty(info.content)) {
            content.setText(R.string.message_system_empty)
            time.text = ""
        } else {
            content.text = info.content
            // The value is multiplied by 1000, so time is treated as seconds; 0 or less leaves the
            // time blank.
            time.text = if (info.time > 0) TimeUtils.formateTime(info.time * 1000) else ""
        }
        // When info is null both counters are 0, so both badges are hidden.
        showCount(helper.itemView.findViewById(R.id.heart_me_count), info?.signal?.toLong() ?: 0)
        showCount(helper.itemView.findViewById(R.id.visitor_count), info?.visitor?.toLong() ?: 0)
        // One listener serves all three entries and tells them apart by view id.
        helper.itemView.findViewById<View>(R.id.system_notice).setOnClickListener(headerClickListener)
        helper.itemView.findViewById<View>(R.id.heart_me).setOnClickListener(headerClickListener)
        helper.itemView.findViewById<View>(R.id.my_visitor).setOnClickListener(headerClickListener)
    }

    override fun convert(helper: BaseViewHolder, item: ConversationItem) {
        val name = helper.itemView.findViewById<TextView>(R.id.conversation_name)
        val avatar = helper.itemView.findViewById<GlideImageView>(R.id.conversation_avatar)
        name.text = item.peer
        // Cleared so that a reused row does not keep the previous peer's face while the lookup
        // runs.
        avatar.setImageDrawable(null)
        // The profile may come back after the row was reused for another peer.
        helper.itemView.tag = item.peer
        TCUserInfoMgr.getUserProfile(item.peer, object : TIMValueCallBack<TIMUserProfile> {
            override fun onSuccess(profile: TIMUserProfile?) {
                // The tag was set to this peer during binding. If the row has since been rebound,
                // the tag differs and the stale profile is dropped.
                if (profile == null || helper.itemView.tag != item.peer) return
                if (!TextUtils.isEmpty(profile.nickName)) name.text = profile.nickName
                if (!TextUtils.isEmpty(profile.faceUrl)) avatar.loadCircleUrl(profile.faceUrl)
            }

            // On error the row keeps the peer id and a blank avatar.
            override fun onError(code: Int, desc: String?) {
            }
        })
        // A null last message shows as empty text; emoji markup in it is turned into images by the
        // emoji helper.
        helper.itemView.findViewById<TextView>(R.id.conversation_content).text =
            EmotionHelper.parseEmojiText(helper.itemView.context, SpannableStringBuilder(item.lastMessage ?: ""))
        // A null timestamp counts as 0, which leaves the time blank.
        val timestamp = item.timestamp ?: 0L
        helper.itemView.findViewById<TextView>(R.id.conversation_time).text =
            if (timestamp > 0) TimeUtils.formateTime(timestamp * 1000) else ""
        showCount(helper.itemView.findViewById(R.id.conversation_unread), item.unreadMessageNum)
    }

    /** A badge with the count, hidden at 0; above 99 it reads "99+". */
    private fun showCount(badge: TextView, count: Long) {
        // For example, 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
        if (count > 0) {
            badge.visibility = View.VISIBLE
            badge.text = if (count > 99) "99+" else count.toString()
        } else {
            badge.visibility = View.GONE
        }
    }

    companion object {
        /**
         * This view type is compared in getItemViewType, onCreateViewHolder and onBindViewHolder.
         */
        const val HEADER_VIEW = 0x00000111
    }
}
