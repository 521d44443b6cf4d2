package com.fenrinor.player.engine

/**
 * The decoder engine asked of ListEngineManager. IJK's native player is not on the class path, so
 * every engine plays through android.media.MediaPlayer.
 */
enum class EngineType {
    IJK_PLAYER
}
