/*
 * Counts down in one-second steps on a Handler and reports each remaining value to a listener.
 * start sends the first message. Each handled message reports the current millis, subtracts 1000
 * and schedules itself again. Once millis reaches zero or below, onFinish is posted 500 ms later.
 * The Handler has no Looper argument, so it uses the thread that builds this object. When the
 * object observes a lifecycle, pause and resume only mute or unmute the ticks sent to the
 * listener, and destroy drops every pending message and callback.
 */
package com.kd.base.util

import android.os.Handler
import android.os.Message
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class TimeCountUtil constructor(val millisInFuture: Long) : LifecycleObserver {
    private var timeCountUtilListener: TimeCountUtilListener? = null
    var isCountDownTimering = false
        @JvmName("countDownTimering") get
        private set

    // Function forms, as the screens call them.
    fun setTimeCountUtilListener(listener: TimeCountUtilListener?) {
        timeCountUtilListener = listener
    }

    fun isCountDownTimering(): Boolean = isCountDownTimering
    /**
     * Message code for the tick; handleMessage ignores any other code.
     */
    val WHAT = 102
    private var isPause = false
    var millis = millisInFuture

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == WHAT) {
                onTick(millis)
                if (millis <= 0) {
                    isCountDownTimering = false
                    removeMessages(WHAT)
                    postDelayed(object : Runnable {
                        override fun run() {
                            onFinish()
                        }
                    }, 500)
                    return
                }
                // From 3000 the ticks are 3000, 2000, 1000 and 0. From 2500 they are 2500, 1500,
                // 500 and -500, then the count finishes.
                millis -= 1000
                sendEmptyMessageDelayed(WHAT, 1000)
            }

        }
    }

    /**
     * Leaves scheduled messages alone, so during a countdown the next tick reports the new value.
     * After a finish, millis stays at zero or below, and start without this call ticks once and
     * then finishes.
     */
    fun resetMillis(millis: Long = millisInFuture) {
        this.millis = millis
    }

    //内部通过自己的Handler调度
    fun start() {
        if (isCountDownTimering) return //不合法调用
        isCountDownTimering = true
        startSchedule()
    }

    private fun startSchedule() {
        handler.sendEmptyMessage(WHAT)
    }

    fun onFinish() {
        handler.removeMessages(WHAT)
        isCountDownTimering = false
        timeCountUtilListener?.onFinish()

    }

    fun onTick(millisUntilFinished: Long) {
        isCountDownTimering = true
        // Counting continues while paused, so after resume the ticks carry on from the lower
        // value.
        if (isPause) return
        timeCountUtilListener?.onTick(millisUntilFinished)
        Log.d("onTick", "onTick ${millisUntilFinished}")

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Also drops a posted onFinish, so the listener is not told after the owner is gone.
        handler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(activity: LifecycleOwner) {
        isPause = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause(activity: LifecycleOwner) {
        isPause = true
    }


    /**
     * 取消计时器
     */
    fun cancel() {
        // Does not reset millis or notify the listener, so a later start continues from the
        // remaining time.
        handler.removeMessages(WHAT)
        isCountDownTimering = false
    }

    /**
     * 回调接口
     */
    interface TimeCountUtilListener {
        /**
         * 倒计时完成
         */
        fun onFinish()

        /**
         * 倒计时间隔
         *
         * @param millisUntilFinished 剩余时间
         */
        fun onTick(millisUntilFinished: Long)
    }
}
