package com.tortenex.module_moment

import android.view.View

/**
 * A list row (view holder) whose media can be played automatically by AutoPlayTool.
 */
interface AutoPlayItem {

    /** The view whose on-screen share decides whether the row is played. */
    fun getAutoplayView(): View

    /** Stops the row's playback. */
    fun deactivate()

    /** Starts the row's playback. */
    fun setActive()
}
