package com.kd.base.voice

import android.media.MediaPlayer

/**
 * Plays one voice file at a time. Starting another stops the current one first, and the caller's
 * AnimInterface hears when its playback starts and stops.
 */
object PlayEngine {

    private var player: MediaPlayer? = null
    private var anim: AnimInterface? = null

    fun play(path: String?, animInterface: AnimInterface) {
        pausePlay()
        if (path.isNullOrEmpty()) return
        anim = animInterface
        try {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener { pausePlay() }
                prepare()
                start()
            }
            animInterface.startAnim()
        } catch (e: Exception) {
            e.printStackTrace()
            pausePlay()
        }
    }

    /**
     * Stops and releases the current playback, if any.
     */
    fun pausePlay() {
        player?.let {
            try {
                if (it.isPlaying) it.stop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            it.release()
        }
        player = null
        anim?.stopAnim()
        anim = null
    }

    interface AnimInterface {
        fun startAnim()

        fun stopAnim()
    }
}
