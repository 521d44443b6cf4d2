/*
 * Forwards its owner's lifecycle events to a list player once it has been added as an observer.
 * ON_PAUSE and ON_RESUME go to pauseForHost and resumeAfterHost, so playback continues only if the
 * host paused it. ON_DESTROY removes the observer and stops playback.
 */
package com.fenrinor.player.video.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A list player that follows its owner's lifecycle: paused with the owner, going on when it
 * resumes, stopped when it is destroyed.
 */
public class LifeCircleListVideoPlayer extends HappyListVideoPlayer implements LifecycleEventObserver {

    public LifeCircleListVideoPlayer(Context context) {
        super(context);
    }

    public LifeCircleListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifeCircleListVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_PAUSE:
                pauseForHost();
                break;
            case ON_RESUME:
                resumeAfterHost();
                break;
            case ON_DESTROY:
                // Removed first, so no later event reaches a stopped player.
                source.getLifecycle().removeObserver(this);
                // This goes through HappyListVideoPlayer.stop, so ListEngineManager releases this
                // player, and controllers hear STOPPED if a decoder was open.
                stop();
                break;
            default:
                break;
        }
    }
}
