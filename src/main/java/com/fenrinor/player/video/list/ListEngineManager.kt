package com.fenrinor.player.video.list

import android.content.Context
import com.fenrinor.player.engine.EngineType

/**
 * Lets one list player play at a time. Every list player plays through
 * android.media.MediaPlayer, which picks its own (MediaCodec) decoders.
 */
object ListEngineManager {

    @JvmStatic
    var looping: Boolean = false
        private set

    private var current: HappyListVideoPlayer? = null

    /**
     * Called again by each list screen; the last call wins. [looping] makes list videos start
     * over when they end. The engine type and the two codec switches have no MediaPlayer
     * counterpart.
     */
    fun init(
        context: Context,
        engineType: EngineType,
        looping: Boolean,
        enableMediaCodec: Boolean,
        enableMediaCodecHandleResolutionChange: Boolean
    ) {
        this.looping = looping
    }

    /** Makes [player] the playing one, stopping the previous. */
    @JvmStatic
    fun attach(player: HappyListVideoPlayer) {
        val last = current
        current = player
        if (last != null && last !== player) {
            last.stop()
        }
    }

    @JvmStatic
    fun isCurrent(player: HappyListVideoPlayer): Boolean = current === player

    /** Called by a player that stops on its own. */
    @JvmStatic
    fun release(player: HappyListVideoPlayer) {
        if (current === player) {
            current = null
        }
    }

    /** Stops the playing list player, if any. */
    @JvmStatic
    fun dettach() {
        val last = current
        current = null
        last?.stop()
    }
}
