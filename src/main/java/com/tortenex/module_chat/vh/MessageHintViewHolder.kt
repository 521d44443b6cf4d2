/*
 * Binds a hint row by writing the message text into msg_body_tv, without calling super.layoutViews
 * or any avatar or bubble layout.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.widget.TextView

import com.kd.base.helper.im.bean.HintMessageInfo
import com.tortenex.module_chat.R

class MessageHintViewHolder(itemView: View) : MessageBaseHolder<HintMessageInfo>(itemView) {

    override fun layoutViews(messageInfo: HintMessageInfo, position: Int) {
        rootView.findViewById<TextView>(R.id.msg_body_tv).text = messageInfo.getMsg()
    }
}
