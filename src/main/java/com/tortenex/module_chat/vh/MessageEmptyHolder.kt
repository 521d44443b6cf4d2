/*
 * Base for rows that have a content frame and a timestamp header. At construction it finds
 * msg_content_fl and inflates the subclass's getLayout() into it. layoutViews always shows the
 * time on the first row. On a later row it shows the time only when the gap to the previous
 * adapter item exceeds TIMChatManager.msgTimeWithInterval. For example, with an interval of 300,
 * times 1000 and 1250 give a dx of 250 and hide the label. The message time is multiplied by 1000
 * before TimeUtils formats it.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.util.TimeUtils
import com.tortenex.module_chat.R
import com.tortenex.module_chat.mamager.TIMChatManager

abstract class MessageEmptyHolder<T : MessageInfo>(itemView: View) :
    MessageBaseHolder<T>(itemView) {

    /**
     * Stays null if the row layout has no msg_content_fl, and then every ?. call on it does
     * nothing.
     */
    var msgContentFrame: FrameLayout? = null

    init {
        rootView = itemView
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl)
        initLayout()
    }

    private fun initLayout() {
        // This runs from the constructor, before subclass init, so getLayout must not read state
        // set there. The child-count check stops a second inflation.
        if (getLayout() != 0 && msgContentFrame?.childCount == 0) {
            View.inflate(rootView.context, getLayout(), msgContentFrame)
        }
    }

    /**
     * Returning 0 skips inflation and leaves the frame empty.
     */
    abstract fun getLayout(): Int

    override fun layoutViews(messageInfo: T, position: Int) {
        if (position > 0) {
            var preMsg: MessageInfo? = null
            if (mAdapter != null) {
                preMsg = mAdapter?.getItem(position - 1)
            }
            // If no previous item is found, the label's visibility and text stay as they were.
            if (preMsg != null) {
                val dx = messageInfo.getMsgTime() - preMsg.getMsgTime()
                if (dx > TIMChatManager.msgTimeWithInterval) {
                    rootView.findViewById<TextView>(R.id.chat_time_tv).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.chat_time_tv).text = TimeUtils.formateTime(messageInfo.getMsgTime() * 1000)
                } else {
                    rootView.findViewById<TextView>(R.id.chat_time_tv).visibility = View.GONE
                }
            }
        } else {
            rootView.findViewById<TextView>(R.id.chat_time_tv).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.chat_time_tv).text = TimeUtils.formateTime(messageInfo.getMsgTime() * 1000)
        }
    }
}
