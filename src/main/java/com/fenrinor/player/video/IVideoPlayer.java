package com.fenrinor.player.video;

/**
 * What a controller may ask of the player it is attached to.
 */
public interface IVideoPlayer {

    /** Play states passed to IController.onPlayStateChanged. */
    int STATE_ERROR = -1;
    int STATE_IDLE = 0;
    int STATE_PREPARING = 1;
    int STATE_PREPARED = 2;
    int STATE_PAUSED = 4;
    int STATE_PLAYING = 5;
    int STATE_COMPLETED = 9;
    int STATE_STOPPED = 10;

    /** Play modes passed to IController.onPlayModeChanged. */
    int MODE_NORMAL = 0;
    int MODE_FULL_SCREEN = 1;

    boolean isPlaying();

    boolean isFullScreen();

    boolean isNormal();

    void enterFullScreen();

    void exitFullScreen();

    /** 0 is mute, 1 is full volume. */
    void setVolume(float volume);

    /** Milliseconds played. */
    long getCurrentPosition();

    /** Milliseconds, 0 until prepared. */
    long getDuration();

    int getBufferPercentage();
}
