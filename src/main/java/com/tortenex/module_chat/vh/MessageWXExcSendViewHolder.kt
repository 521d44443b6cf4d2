/*
 * Binds a card exchange request. The content text is shown in a bubble styled by side. The accept
 * and refuse buttons, grouped under action_items, appear only on requests from the other user.
 * Button taps pass the position and message to onExchangeCardAgree or onExchangeCardReject on the
 * item listener.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.kd.base.helper.im.bean.WXExchangeMessageInfo
import com.tortenex.module_chat.R

class MessageWXExcSendViewHolder(itemView: View) : MessageContentHolder<WXExchangeMessageInfo>(itemView) {


    /**
     * 获取布局Id
     */
    override fun getLayout(): Int {
        return R.layout.message_adapter_content_wxexcsend
    }

    override fun layoutViews(messageInfo: WXExchangeMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        if (messageInfo.isSelf) {
            msgContentFrame?.setBackgroundResource(R.drawable.chat_bubble_self)
            // The sender has nothing to answer, so the button group is hidden. Setting it VISIBLE
            // in the other branch matters because holders are reused.
            rootView.findViewById<Group>(R.id.action_items).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.content).setTextColor(ContextCompat.getColor(rootView.context, R.color.color_white))
        } else {
            msgContentFrame?.setBackgroundResource(R.drawable.chat_bubble_other)
            rootView.findViewById<Group>(R.id.action_items).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.content).setTextColor(ContextCompat.getColor(rootView.context, R.color.ff4b4b4b))
        }
        rootView.findViewById<TextView>(R.id.content).setText(messageInfo.content)
        // Listeners are attached on every bind whatever the side. On own messages the group is
        // GONE, so the buttons cannot be tapped.
        rootView.findViewById<Button>(R.id.btnRefuse).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // position is the value captured when this item was bound.
                onItemClickListener?.onExchangeCardReject(position, messageInfo)
            }

        })
        rootView.findViewById<Button>(R.id.btnAccept).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onItemClickListener?.onExchangeCardAgree(position, messageInfo)
            }

        })
    }

}
