/*
 * Binds a plain text message. The text colour depends on whether the message is the user's own,
 * and the text passes through EmotionHelper for emoji before it is shown. A long press tints the
 * text view's background and passes the message to the item listener. getLayout supplies the
 * layout used for this content.
 */
package com.tortenex.module_chat.vh

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.helper.im.bean.TextMessageInfo
import com.tortenex.module_chat.R
import com.quararen.ut.AppCache
import com.galmeto.emoji.EmotionHelper

class MessageTextViewHolder(itemView: View) : MessageContentHolder<TextMessageInfo>(itemView) {

    override fun layoutViews(messageInfo: TextMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        if (messageInfo.isSelf) {
            rootView.findViewById<TextView>(R.id.msg_body_tv)
                .setTextColor(ContextCompat.getColor(rootView.context, R.color.color_white))
        } else {
            rootView.findViewById<TextView>(R.id.msg_body_tv)
                .setTextColor(ContextCompat.getColor(rootView.context, R.color.ff4b4b4b))
        }
        // getDisplayText wraps the text in a SpannableStringBuilder, which is then parsed using
        // the application context from AppCache.
        rootView.findViewById<TextView>(R.id.msg_body_tv).setText(EmotionHelper.parseEmojiText(AppCache.getContext(),getDisplayText(messageInfo)))
        rootView.findViewById<TextView>(R.id.msg_body_tv).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // The highlight is set before the listener is notified, so it is already visible
                // when onMessageLongClick runs.
                rootView.findViewById<TextView>(R.id.msg_body_tv).setBackgroundColor(ContextCompat.getColor(rootView.context,R.color.ff4b4b4b))
                onItemClickListener?.onMessageLongClick(v, position, messageInfo)
                return true
            }

        })
    }

    /**
     * Only a TextMessageInfo yields its text; any other MessageInfo yields an empty builder, so
     * nothing is shown.
     */
    private fun getDisplayText(messageInfo: MessageInfo): SpannableStringBuilder {
        return if (messageInfo is TextMessageInfo) {
            SpannableStringBuilder(messageInfo.text)
        }
        else{
            SpannableStringBuilder("");
        }
    }

    /**
     * 获取布局Id
     */
    override fun getLayout(): Int {
        // Layout inflated for text message content.
        return R.layout.message_adapter_content_text
    }
}
