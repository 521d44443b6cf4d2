/*
 * Binds a card message that carries a number string. The bubble background follows the sending
 * side, and the avatar is loaded through loadUserAvatar. The number is either shown or replaced by
 * a membership prompt. Which branch runs depends on the message's exchange flag and on the current
 * user's gender and VIP values from UserInfoManager. Each branch sets one listener on
 * msgContentFrame and clears the other, so a reused holder keeps no handler from its earlier
 * binding.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.bean.WXCardMessageInfo
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_chat.R
import com.quararen.ut.AppCache

class MessageWXCardViewHolder(itemView: View) : MessageContentHolder<WXCardMessageInfo>(itemView) {

    override fun layoutViews(messageInfo: WXCardMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        if (messageInfo.isSelf) {
            msgContentFrame?.setBackgroundResource(R.drawable.card_bg_send)
        } else {
            msgContentFrame?.setBackgroundResource(R.drawable.card_bg_receive)
        }
        loadUserAvatar(rootView.findViewById<GlideImageView>(R.id.headImage), messageInfo)
        // Received exchanged card, viewer is not gender "2" and has no VIP: hide the number and offer membership
        if (!messageInfo.timMessage.isSelf && (messageInfo.isExchange == "1")
                && (UserInfoManager.getGender() != "2") && UserInfoManager.getVip() == "0") {
            rootView.findViewById<TextView>(R.id.wxNum).setText(AppCache.getContext().getString(R.string.open_member))
            rootView.findViewById<TextView>(R.id.wxNum).setTextColor(ContextCompat.getColor(rootView.context, R.color.fffa8d00))
            msgContentFrame?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tapping the prompt goes to onRecharge instead of showing the number.
                    onItemClickListener?.onRecharge(position, messageInfo)
                }
            })
            // Long press is removed, so the prompt has no long-press action.
            msgContentFrame?.setOnLongClickListener(null)
        } else {
            rootView.findViewById<TextView>(R.id.wxNum).setText(messageInfo.text)
            rootView.findViewById<TextView>(R.id.wxNum).setTextColor(ContextCompat.getColor(rootView.context, R.color.ff9b9b9b))
            // Click is cleared so a holder reused from the prompt branch no longer calls
            // onRecharge.
            msgContentFrame?.setOnClickListener(null)
            msgContentFrame?.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    onItemClickListener?.onMessageLongClick(v, position, messageInfo)
                    return true
                }

            })
        }
    }

    override fun getLayout(): Int {
        return R.layout.message_adapter_content_wxcard
    }
}
