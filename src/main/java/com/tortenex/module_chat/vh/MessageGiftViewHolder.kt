/*
 * Renders a gift message as a card. It first applies the shared avatar, bubble and click layout
 * from super, then overrides the margin, the card background and the sent or received caption
 * according to side. It then fills in the gift image, the count with its unit string, and the
 * name. Tapping the card forwards the position and message to onPlaySvga.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.kd.base.helper.im.bean.GiftMessageInfo
import com.kd.base.util.DisplayUtils
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_chat.R
import com.quararen.ut.AppCache

class MessageGiftViewHolder(itemView: View) :
    MessageContentHolder<GiftMessageInfo>(itemView) {

    override fun layoutViews(messageInfo: GiftMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        // The cast requires rootview's parent to be a FrameLayout; any other parent type throws
        // ClassCastException.
        val params = rootView.findViewById<RelativeLayout>(R.id.rootview).layoutParams as FrameLayout.LayoutParams
        if (messageInfo.isSelf()) {
            // Own cards get a 10dp left margin and received ones 15dp, converted to pixels.
            // Reassigning layoutParams makes the view lay out again with the new margin.
            params.leftMargin = DisplayUtils.dip2px(rootView.context, 10f)
            rootView.findViewById<RelativeLayout>(R.id.rootview).layoutParams = params

            // This runs after super.layoutViews, so the card background replaces the chat_bubble
            // drawable set there.
            msgContentFrame?.setBackgroundResource(R.drawable.card_bg_send)
            rootView.findViewById<TextView>(R.id.relation).text = AppCache.getContext().getString(R.string.sendout_gift)
        } else {
            params.leftMargin = DisplayUtils.dip2px(rootView.context, 15f)
            rootView.findViewById<RelativeLayout>(R.id.rootview).layoutParams = params

            msgContentFrame?.setBackgroundResource(R.drawable.card_bg_receive)
            rootView.findViewById<TextView>(R.id.relation).text = AppCache.getContext().getString(R.string.receive_gift)
        }
        rootView.findViewById<GlideImageView>(R.id.giftImage).loadUrl(messageInfo.getImg())
        // A count of 3 shows "3" followed directly by the R.string.ge text.
        rootView.findViewById<TextView>(R.id.count).text = "${messageInfo.getCount()}" + AppCache.getContext().getString(R.string.ge)
        rootView.findViewById<TextView>(R.id.gift_name).text = messageInfo.getName()

        rootView.findViewById<RelativeLayout>(R.id.rootview).setOnClickListener {
            onItemClickListener?.onPlaySvga(position, messageInfo)
        }
    }

    override fun getLayout(): Int = R.layout.message_adapter_content_gift
}
