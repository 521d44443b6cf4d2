/*
 * Binds a voice message bubble in the chat list. layoutViews mirrors the layout for sent versus
 * received messages. It sizes the bubble from the audio duration and wires the long-click and
 * click handlers. If no local file exists yet, it starts an asynchronous download through
 * getSound, which fills in audioPath once the download succeeds. Clicking plays the file through
 * PlayEngine, whose start and stop callbacks swap the static speaker icon for an animated one and
 * back.
 */
package com.tortenex.module_chat.vh

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kd.base.extension.toastCenter
import com.kd.base.helper.im.bean.AudioMessageInfo
import com.kd.base.voice.PlayEngine
import com.kd.base.weigdt.SimpleWebpView
import com.tortenex.module_chat.R
import com.quararen.ut.AppCache
import com.quararen.ut.FileUtil
import com.quararen.ut.constans.FileConstants
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMSoundElem
import kotlin.math.max
import kotlin.math.min

class MessageAudioViewHolder(itemView: View) : MessageContentHolder<AudioMessageInfo>(itemView) {
    /**
     * The bubble width bounds in pixels are read once per holder from dimension resources.
     */
    private val minVoiceViewLength = AppCache.getContext().resources.getDimensionPixelSize(R.dimen.min_bubble_width)
    private val maxVoiceViewLength = AppCache.getContext().resources.getDimensionPixelSize(R.dimen.max_bubble_width)

    override fun getLayout(): Int {
        return R.layout.message_adapter_content_audio
    }

    override fun layoutViews(messageInfo: AudioMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        // These params are applied to audio_content_ll, so it sits at the start or the end of its
        // parent depending on the sender.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        // Own messages show the right-hand icon with white text aligned to the end. Received ones
        // show the left-hand icon with dark text aligned to the start.
        if (messageInfo.isSelf()) {
            rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).visibility = View.VISIBLE
            rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.message_item_voice_body).setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color.color_white))
            rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).setBackgroundResource(R.drawable.audio_right_icon)
            rootView.findViewById<TextView>(R.id.message_item_voice_body).gravity = Gravity.END or Gravity.CENTER_VERTICAL
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).visibility = View.GONE
            rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.message_item_voice_body).setTextColor(ContextCompat.getColor(AppCache.getContext(), R.color.ff4b4b4b))
            rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).setBackgroundResource(R.drawable.audio_left_icon)
            rootView.findViewById<TextView>(R.id.message_item_voice_body).gravity = Gravity.START or Gravity.CENTER_VERTICAL
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        }
        rootView.findViewById<LinearLayout>(R.id.audio_content_ll).layoutParams = layoutParams
        rootView.findViewById<TextView>(R.id.message_item_voice_body).text = messageInfo.durationStr
        // 气泡宽度按时长（以 60 秒为满）在最小与最大宽度之间线性变化
        var layoutLength = minVoiceViewLength + messageInfo.duration / 60.0f * (maxVoiceViewLength - minVoiceViewLength)
        // The clamp keeps the width inside the bounds for clips over 60 s, and also for negative
        // durations.
        layoutLength = min(maxVoiceViewLength.toFloat(), max(minVoiceViewLength.toFloat(), layoutLength))
        rootView.findViewById<FrameLayout>(R.id.msg_content_fl).layoutParams.width = layoutLength.toInt()
        // The download is asynchronous, so a click that comes before it finishes still finds
        // audioPath empty and shows the "file missing" toast.
        if (TextUtils.isEmpty(messageInfo.audioPath)) {
            getSound(messageInfo)
        }
        rootView.findViewById<FrameLayout>(R.id.msg_content_fl).setOnLongClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onMessageLongClick(it, position, messageInfo)
            }
            return@setOnLongClickListener true
        }
       rootView.findViewById<FrameLayout>(R.id.msg_content_fl).setOnClickListener {
            if (TextUtils.isEmpty(messageInfo.audioPath)) {
                toastCenter(AppCache.getContext(), "音频文件不存在")
                return@setOnClickListener
            }
            // customInt acts as a played flag on received messages. The first play sets it to 1
            // and rebinds the holder, which also reattaches these listeners.
            if (!messageInfo.isSelf() && messageInfo.customInt == 0) {
                messageInfo.customInt = 1
                layoutViews(messageInfo, position)
            }
            // startAnim clears the static background and auto-plays the animated resource.
            // stopAnim stops the animation and restores the static icon for the same side.
            PlayEngine.play(messageInfo.audioPath, object : PlayEngine.AnimInterface {
                override fun startAnim() {
                    if (messageInfo.isSelf()) {
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).setBackgroundResource(0)

                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).loadRes(
                            R.drawable.audio_right
                        )
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).setAutoPlay(true)
                    } else {
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).setBackgroundResource(0)
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).loadRes(R.drawable.audio_left)
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).setAutoPlay(true)
                    }
                }

                override fun stopAnim() {
                    if (messageInfo.isSelf()) {
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).setAutoPlay(false)
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).clearAnimation()
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_right).setBackgroundResource(R.drawable.audio_right_icon)
                    } else {
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).setAutoPlay(false)
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).clearAnimation()
                        rootView.findViewById<SimpleWebpView>(R.id.message_item_voice_anim_left).setBackgroundResource(R.drawable.audio_left_icon)
                    }
                }
            })
        }
    }

    private fun getSound(messageInfo: AudioMessageInfo) {
        // The name carries the current time in milliseconds, so each bind that lacks a path
        // downloads to a new file.
        val file = FileConstants.CACHE_AUDIO_DIR + "tempAudio_" + System.currentTimeMillis()
        val f = FileUtil.createFile(file)
        // If the file cannot be created, the download is skipped and audioPath stays empty.
        if (f == null) {
            return
        }
        val timMessage = messageInfo.timMessage
        if (timMessage.elementCount <= 0) {
            return
        }
        // The first element is assumed to be a sound element, and the cast throws if it is any
        // other type.
        val soundElem = messageInfo.timMessage.getElement(0) as TIMSoundElem
        soundElem.getSoundToFile(file, object : TIMCallBack {
            override fun onSuccess() {
                // audioPath is set only on success. On error it stays empty, so the next bind
                // tries the download again.
                messageInfo.audioPath = file
            }

            override fun onError(code: Int, desc: String?) {}
        })
    }


}
