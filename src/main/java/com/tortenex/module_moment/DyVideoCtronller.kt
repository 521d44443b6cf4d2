/*
 * Overlays a video player with a tap area and a label showing the time left. attach stores the
 * player; every callback then reads it through safe calls, so nothing happens while no player is
 * attached. Play-state codes start or stop a timer that refreshes the label every second on the UI
 * thread. Mode changes set the volume, and detach drops the player and stops the timer.
 */
package com.tortenex.module_moment

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrinor.player.utils.PalyerUtil
import com.fenrinor.player.video.IVideoPlayer
import com.fenrinor.player.video.contronller.IController
import com.fenrinor.player.video.list.HappyListVideoPlayer
import java.util.Timer
import java.util.TimerTask

class DyVideoCtronller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IController {
    var mPlayer: IVideoPlayer? = null
    private var mUpdateProgressTimer: Timer? = null
    private var mUpdateProgressTimerTask: TimerTask? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_video_controller, this, false)
        addView(view)
        // While playing, a tap toggles full screen; otherwise it only acts for a
        // HappyListVideoPlayer, starting auto play muted.
        view.setOnClickListener {
            if (mPlayer?.isPlaying() == true) {
                if (mPlayer?.isFullScreen() == true) {
                    mPlayer?.exitFullScreen()
                } else {
                    mPlayer?.enterFullScreen()
                }
            } else if (mPlayer != null && mPlayer is HappyListVideoPlayer) {
                (mPlayer as HappyListVideoPlayer).attchAutoPlay()
                mPlayer?.setVolume(0f)
            }
        }
    }

    override fun getView(): View {
        return this
    }


    override fun attach(player: IVideoPlayer) {
        super.attach(player)
        mPlayer = player
    }

    override fun detach() {
        mPlayer = null
        cancelUpdateProgressTimer()
    }

    override fun onPlayStateChanged(status: Int) {
        Log.e("TAG", "onPlayStateChanged$status")
        // Only code 5 starts the countdown; codes -1, 4, 9 and 10 stop it, and any other code
        // leaves the timer as it was.
        when (status) {
            -1 -> {
                cancelUpdateProgressTimer()
            }
            4 -> {
                cancelUpdateProgressTimer()
            }
            5 -> {
                startUpdateProgressTimer()
            }
            9 -> {
                cancelUpdateProgressTimer()
            }
            10 -> {
                cancelUpdateProgressTimer()
            }
        }
    }

    override fun onPlayModeChanged(model: Int) {
        // Normal mode is muted and any other mode plays at full volume.
        if (mPlayer != null && mPlayer!!.isNormal()) {
            mPlayer?.setVolume(0f)
        } else {
            mPlayer?.setVolume(1f)
        }
    }

    override fun reset() {
    }

    protected fun startUpdateProgressTimer() {
        // Cancelling first keeps a repeated code 5 from running two timers; a cancelled Timer
        // cannot be rescheduled, so fresh objects are made each time.
        cancelUpdateProgressTimer()
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = Timer()
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the timer's own thread, so the label update is posted to
                    // the view's UI thread.
                    post { updateProgress() }
                }
            }
        }
        // A zero delay shows the time at once, then it refreshes every 1000 ms.
        mUpdateProgressTimer?.schedule(mUpdateProgressTimerTask, 0, 1000)
    }

    protected fun cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer?.cancel()
            mUpdateProgressTimer = null
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask?.cancel()
            mUpdateProgressTimerTask = null
        }
    }

    protected fun updateProgress() {
        // For example, duration 60000 and position 15000 show the formatted value of 45000, the
        // time left.
        val player = mPlayer ?: return
        val position = player.getCurrentPosition()
        val duration = player.getDuration()
        player.getBufferPercentage()

        findViewById<TextView?>(R.id.tvVideoTime)?.text =
            PalyerUtil.formatTime(duration - position)
    }

    /**
     * Writes straight to the same label the timer uses, so a running timer overwrites this value
     * within a second.
     */
    fun convert(time: Long) {
        findViewById<TextView?>(R.id.tvVideoTime)?.text = PalyerUtil.formatTime(time)
    }
}
