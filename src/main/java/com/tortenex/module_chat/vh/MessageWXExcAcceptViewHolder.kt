/*
 * Binds the message shown for an accepted card exchange. The bubble background, text colour and a
 * prefix string all depend on whether the message is the user's own. The prefix is joined to
 * messageInfo.content in a single TextView, and no click or long-press listeners are set here.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kd.base.helper.im.bean.WXExchangeMessageInfo
import com.tortenex.module_chat.R
import com.quararen.ut.AppCache

class MessageWXExcAcceptViewHolder(itemView: View) : MessageContentHolder<WXExchangeMessageInfo>(itemView) {

    init {
        // Points rootView at this item so the findViewById calls search it.
        rootView = itemView
    }

    /**
     * 获取布局Id
     */
    override fun getLayout(): Int {
        return R.layout.message_adapter_content_wxexcaccept
    }

    override fun layoutViews(messageInfo: WXExchangeMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        if (messageInfo.isSelf) {
            msgContentFrame?.setBackgroundResource(R.drawable.chat_bubble_self)
            // Own messages put ExchangeCard_title1 before the content and received ones put
            // ExchangeCard_title2 there. The two strings are joined directly, with no separator.
            rootView.findViewById<TextView>(R.id.content).setText(AppCache.getContext().getString(R.string.ExchangeCard_title1) + messageInfo.content)
            rootView.findViewById<TextView>(R.id.content).setTextColor(ContextCompat.getColor(rootView.context, R.color.color_white))
        } else {
            msgContentFrame?.setBackgroundResource(R.drawable.chat_bubble_other)
            rootView.findViewById<TextView>(R.id.content).setText(AppCache.getContext().getString(R.string.ExchangeCard_title2) + messageInfo.content)
            rootView.findViewById<TextView>(R.id.content).setTextColor(ContextCompat.getColor(rootView.context, R.color.ff4b4b4b))
        }
    }
}
