/*
 * Lays out the shared parts of a chat message row: the avatar on the correct side, the send
 * spinner, the bubble background, click forwarding, the retry icon for failed sends, left or right
 * placement of the content, and the audio unread dot. layoutViews first runs the parent's
 * timestamp logic, then sets each view's visibility in both branches, so a recycled row keeps
 * nothing from the message it showed before. Own avatars come from UserInfoManager. Peer avatars
 * come from a URL cached in ChatContants, which is filled by one TCUserInfoMgr lookup on success.
 * A subclass such as the gift holder calls super first and then fills its own content.
 */
package com.tortenex.module_chat.vh

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import com.kd.base.helper.UserInfoManager
import com.kd.base.helper.im.bean.MessageInfo
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_chat.ChatContants
import com.tortenex.module_chat.R
import com.tortenex.module_chat.mamager.TCUserInfoMgr
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/**
 * T fixes the message subtype that each concrete holder renders inside the shared frame.
 */
abstract class MessageContentHolder<T : MessageInfo>(itemView: View) :
    MessageEmptyHolder<T>(itemView) {

    init {
        rootView = itemView
    }

    override fun layoutViews(messageInfo: T, position: Int) {
        super.layoutViews(messageInfo, position)

        // Own messages use the right avatar and received ones the left; the unused one is GONE, so
        // it takes no space in the row.
        if (messageInfo.isSelf()) {
            rootView.findViewById<GlideImageView>(R.id.left_user_icon_view).visibility = View.GONE
            rootView.findViewById<GlideImageView>(R.id.right_user_icon_view).visibility = View.VISIBLE
            loadUserAvatar(rootView.findViewById(R.id.right_user_icon_view), messageInfo)
        } else {
            rootView.findViewById<GlideImageView>(R.id.left_user_icon_view).visibility = View.VISIBLE
            rootView.findViewById<GlideImageView>(R.id.right_user_icon_view).visibility = View.GONE
            loadUserAvatar(rootView.findViewById(R.id.left_user_icon_view), messageInfo)
        }

        // A failed or successful send has finished, so no progress indicator
        if (messageInfo.isSelf()) {
            if (messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL
                || messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS
            ) {
                rootView.findViewById<ProgressBar>(R.id.message_sending_pb).visibility = View.GONE
            } else {
                // Any other status, such as one still in flight, shows the spinner.
                rootView.findViewById<ProgressBar>(R.id.message_sending_pb).visibility =
                    View.VISIBLE
            }
        } else {
            // Received messages never show a spinner, whatever their status.
            rootView.findViewById<ProgressBar>(R.id.message_sending_pb).visibility =
                View.GONE
        }

        if (!messageInfo.isSelf()) {
            msgContentFrame?.setBackgroundResource(R.drawable.chat_bubble_other)
        } else {
            msgContentFrame?.setBackgroundResource(R.drawable.chat_bubble_self)
        }

        //设置消息体长按事件
        msgContentFrame?.setOnLongClickListener {
            onItemClickListener?.onMessageLongClick(it, position, messageInfo)
            // Returning true consumes the long press, so a normal click is not also delivered to
            // the frame.
            true
        }

        //设置用户头像点击事件
        rootView.findViewById<GlideImageView>(R.id.left_user_icon_view)
            .setOnClickListener {
                onItemClickListener?.onUserIconClick(it, position, messageInfo)
            }

        rootView.findViewById<GlideImageView>(R.id.right_user_icon_view)
            .setOnClickListener {
                onItemClickListener?.onUserIconClick(it, position, messageInfo)
            }

        //设置发送状态的点击重发事件
        if (messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
            rootView.findViewById<ImageView>(R.id.message_status_iv).visibility = View.VISIBLE
            rootView.findViewById<ImageView>(R.id.message_status_iv).setOnClickListener {
                onItemClickListener?.reSendFailMessage(it, position, messageInfo)
            }
        } else {
            rootView.findViewById<ImageView>(R.id.message_status_iv).visibility = View.GONE
        }

        //是自己，内容放右边
        if (messageInfo.isSelf()) {
            // addView throws if the view already has a parent, so the frame is removed first.
            // Appending puts it after its siblings, on the right, and index 0 puts it before them,
            // on the left.
            rootView.findViewById<LinearLayout>(R.id.msg_content_ll).removeView(msgContentFrame)
            rootView.findViewById<LinearLayout>(R.id.msg_content_ll).addView(msgContentFrame)
        } else {
            rootView.findViewById<LinearLayout>(R.id.msg_content_ll).removeView(msgContentFrame)
            rootView.findViewById<LinearLayout>(R.id.msg_content_ll).addView(msgContentFrame, 0)
        }
        // END with CENTER_VERTICAL pushes own content to the right edge; START pushes received
        // content to the left edge.
        rootView.findViewById<LinearLayout>(R.id.msg_content_ll).gravity =
            (if (messageInfo.isSelf()) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
        rootView.findViewById<LinearLayout>(R.id.msg_content_ll).visibility = View.VISIBLE

        // Only audio messages show the unread marker, and only received ones
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_AUDIO) {
            if (messageInfo.isSelf()) {
                rootView.findViewById<ImageView>(R.id.audio_unread).visibility = View.GONE
            } else {
                // A custom int of 0 shows the dot; any other value hides it.
                if (messageInfo.getCustomInt() == 0) {
                    rootView.findViewById<ImageView>(R.id.audio_unread).visibility = View.VISIBLE
                } else {
                    rootView.findViewById<ImageView>(R.id.audio_unread).visibility = View.GONE
                }
            }
        } else {
            rootView.findViewById<ImageView>(R.id.audio_unread).visibility = View.GONE
        }
    }

    /**
     * 加载用户头像
     * @param iv
     * @param messageInfo
     */
    fun loadUserAvatar(iv: GlideImageView, messageInfo: MessageInfo) {
        // If getBasicUserInfo returns null, no image load is started.
        if (messageInfo.isSelf()) {
            val basicUserInfo = UserInfoManager.getBasicUserInfo()
            basicUserInfo?.let {
                iv.loadCircleUrl(it.getAvatar())
            }
        } else {
            // peerIconUrl is one shared value: once it is set, every received message loads that
            // URL without another lookup.
            if (TextUtils.isEmpty(ChatContants.peerIconUrl)) {
                TCUserInfoMgr.getUserProfile(
                    messageInfo.getPeer(),
                    object : TIMValueCallBack<TIMUserProfile> {
                        override fun onSuccess(timUserProfile: TIMUserProfile?) {
                            // The URL is cached before loading, and a null profile changes
                            // nothing.
                            timUserProfile?.let {
                                ChatContants.peerIconUrl = timUserProfile.faceUrl
                                iv.loadCircleUrl(it.faceUrl)
                            }
                        }

                        // Errors leave the cache empty, so the next bind of a received message
                        // tries the lookup again.
                        override fun onError(code: Int, desc: String?) {

                        }
                    })
            } else {
                iv.loadCircleUrl(ChatContants.peerIconUrl)
            }
        }
    }
}
