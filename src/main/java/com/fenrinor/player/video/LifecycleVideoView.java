package com.fenrinor.player.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenrinor.player.video.contronller.IController;

/**
 * A video view that follows its owner's lifecycle: it pauses when the owner pauses, goes on when
 * the owner resumes, and frees the decoder when the owner is destroyed.
 */
public class LifecycleVideoView extends HappyVideoPlayer implements LifecycleEventObserver {

    public LifecycleVideoView(Context context) {
        super(context);
    }

    public LifecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifecycleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Registers (add true) or removes (add false) a controller for state and mode changes.
     */
    public void addPlayStatusListener(IController listener, boolean add) {
        if (add) {
            if (!controllers.contains(listener)) {
                controllers.add(listener);
            }
        } else {
            controllers.remove(listener);
        }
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
                source.getLifecycle().removeObserver(this);
                releasePlayer();
                controllers.clear();
                break;
            default:
                break;
        }
    }
}
