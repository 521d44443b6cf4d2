package com.fenrinor.player.video.contronller;

import android.view.View;

import com.fenrinor.player.video.IVideoPlayer;

/**
 * A view that follows a player's state and mode.
 */
public interface IController {

    View getView();

    /** Starts from a clean state for the new player. */
    default void attach(IVideoPlayer player) {
        reset();
    }

    void detach();

    /** One of IVideoPlayer's STATE_ codes. */
    void onPlayStateChanged(int status);

    /** One of IVideoPlayer's MODE_ codes. */
    void onPlayModeChanged(int model);

    void reset();
}
