/*
 * Plays one media source with android.media.MediaPlayer inside a FrameLayout whose bottom child is
 * a TextureView supplying the drawing surface. setUp stores the source and resets the controllers.
 * startPlay opens a new MediaPlayer, and the state moves through PREPARING, PREPARED and PLAYING
 * as its callbacks arrive; pause, resume and stop move it on from there. Every state or mode
 * change goes through setState or setMode, which store the value and then tell each registered
 * controller. The surface and the MediaPlayer are created independently, and whichever comes
 * second connects them. enterFullScreen and exitFullScreen move this view between its own parent
 * and the activity's content view.
 */
package com.fenrinor.player.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrinor.player.video.contronller.IController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shared player of LifecycleVideoView and HappyListVideoPlayer: an
 * android.media.MediaPlayer drawing into a TextureView, with its state passed on to the
 * registered controllers. Playback does not wait for the surface; frames reach the screen once
 * the TextureView has one.
 */
public abstract class HappyVideoPlayer extends FrameLayout implements IVideoPlayer,
        TextureView.SurfaceTextureListener {

    private static final String TAG = "HappyVideoPlayer";

    /**
     * Subclasses fill this. setUp, setState and setMode iterate over a copy, so a controller may
     * add or remove controllers inside its callback.
     */
    protected final List<IController> controllers = new ArrayList<>();
    private final TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture while one exists; it is null before that and after it
     * is destroyed.
     */
    private Surface surface;
    /**
     * Null when no decoder is open. The callbacks compare their MediaPlayer with this field, so a
     * replaced or released player's late events are ignored.
     */
    private MediaPlayer mediaPlayer;

    private Uri uri;
    private Map<String, String> headers;
    private boolean looping;
    /**
     * Set only by pauseForHost, so resumeAfterHost never restarts playback that the user paused.
     */
    private boolean pausedByHost;

    private int state = STATE_IDLE;
    private int mode = MODE_NORMAL;
    /**
     * Kept apart from the decoder, so each new MediaPlayer starts at the last volume set.
     */
    private float volume = 1f;
    private int bufferPercentage;

    // Where the view sat before enterFullScreen moved it into the window's content.
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public HappyVideoPlayer(Context context) {
        this(context, null);
    }

    public HappyVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HappyVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Black shows wherever the TextureView draws no frame. Adding at index 0 keeps the video
        // under controller views added later.
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Drops any current playback and keeps the source for the next start.
     */
    public void setUp(Uri uri, Map<String, String> headers, boolean looping) {
        // Frees the old decoder before the fields change, so its late callbacks fail the mp ==
        // mediaPlayer check.
        releasePlayer();
        this.uri = uri;
        this.headers = headers;
        this.looping = looping;
        this.bufferPercentage = 0;
        // Set directly rather than through setState, so controllers get only reset() and no IDLE
        // change.
        state = STATE_IDLE;
        for (IController controller : new ArrayList<>(controllers)) {
            controller.reset();
        }
    }

    /**
     * Prepares the source and plays it once prepared; a paused player resumes and a finished one
     * starts over.
     */
    public void startPlay() {
        // A paused player resumes its decoder, and one preparing or playing is left alone, so a
        // second startPlay never opens a second decoder.
        if (state == STATE_PAUSED) {
            resume();
            return;
        }
        if (state == STATE_PREPARING || state == STATE_PLAYING) {
            return;
        }
        // A finished player replays from 0 with the same decoder; after stop, mediaPlayer is null
        // and the source is opened again below.
        if (state == STATE_COMPLETED && mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        // Without setUp there is nothing to open, and the state stays as it is.
        if (uri == null) {
            return;
        }
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        // Assigned before prepareAsync, so the identity checks in the listeners match this player.
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            // Controllers see PREPARED and then PLAYING in one pass; nothing waits between them.
            setState(STATE_PREPARED);
            mp.start();
            setState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> {
            // With looping the state stays PLAYING even if completion is reported.
            if (mp == mediaPlayer && !looping) {
                setState(STATE_COMPLETED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                Log.e(TAG, "play error " + what + "/" + extra + " for " + uri);
                setState(STATE_ERROR);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        try {
            player.setDataSource(getContext(), uri, headers);
            player.setLooping(looping);
            player.setVolume(volume, volume);
            // With no surface yet, onSurfaceTextureAvailable connects one later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            // Called on the main thread, onPrepared arrives through its looper after this method
            // returns, so controllers see PREPARING before PREPARED.
            setState(STATE_PREPARING);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + uri, e);
            // Any failure while opening frees the new decoder and reports ERROR; the stored source
            // is kept for another try.
            releasePlayer();
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        // Pausing while PREPARING does nothing, so the onPrepared listener still starts playback.
        if (state == STATE_PLAYING && mediaPlayer != null) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED && mediaPlayer != null) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** The host's ON_PAUSE: pauses what plays, for resumeAfterHost to play on. */
    protected void pauseForHost() {
        // Only playing media is paused and flagged. Media the user already paused stays unflagged,
        // so the host's resume leaves it paused.
        if (isPlaying()) {
            pause();
            pausedByHost = true;
        }
    }

    /** The host's ON_RESUME: plays on only what pauseForHost paused. */
    protected void resumeAfterHost() {
        if (pausedByHost) {
            // Cleared before resume, so a second ON_RESUME does nothing.
            pausedByHost = false;
            resume();
        }
    }

    /**
     * Ends playback and frees the decoder; startPlay opens the source again.
     */
    public void stop() {
        if (mode == MODE_FULL_SCREEN) {
            // The view returns to its own parent first, so controllers get MODE_NORMAL before
            // STOPPED.
            exitFullScreen();
        }
        // STOPPED is reported only when a decoder was open; stopping an idle or already stopped
        // player changes nothing.
        boolean wasActive = mediaPlayer != null;
        releasePlayer();
        if (wasActive) {
            setState(STATE_STOPPED);
        }
    }

    /** Frees the decoder without telling the controllers. */
    protected void releasePlayer() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // Cleared before reset and release, so any callback from this player fails the
            // identity checks.
            mediaPlayer = null;
            try {
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            // Release runs even when reset threw.
            player.release();
        }
    }

    protected void setState(int state) {
        // Stored before notifying, so a controller that calls getState or isPlaying in its
        // callback sees the new value.
        this.state = state;
        for (IController controller : new ArrayList<>(controllers)) {
            controller.onPlayStateChanged(state);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        // Read from the state field and not from the decoder, so it is false after stop, when no
        // decoder exists.
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isNormal() {
        return mode == MODE_NORMAL;
    }

    /**
     * Moves this view over the whole window (the activity's content view).
     */
    @Override
    public void enterFullScreen() {
        if (mode == MODE_FULL_SCREEN) {
            return;
        }
        Activity activity = findActivity(getContext());
        // Needs an Activity in the context chain and a ViewGroup parent; without them nothing
        // moves and the mode stays NORMAL.
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Parent, index and params are saved before removal, because indexOfChild returns -1 once
        // the view is gone.
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        // Appended as the last child of content, so it lies over the activity's other views.
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    /** Puts the view back where enterFullScreen took it from. */
    @Override
    public void exitFullScreen() {
        if (mode != MODE_FULL_SCREEN) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            // Math.min keeps the index valid if the parent lost children meanwhile: a saved index
            // of 3 with 2 children left inserts at 2.
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        }
        // Cleared so that the old parent is no longer held once the view is back.
        normalParent = null;
        normalParams = null;
        setMode(MODE_NORMAL);
    }

    private void setMode(int mode) {
        // Stored before notifying, the same way as setState.
        this.mode = mode;
        for (IController controller : new ArrayList<>(controllers)) {
            controller.onPlayModeChanged(mode);
        }
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public long getCurrentPosition() {
        // Gives 0 while no decoder is open or it is idle, preparing or failed; in other states the
        // decoder's own value is read.
        if (mediaPlayer == null || state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Uses the same guard as getCurrentPosition.
        if (mediaPlayer == null || state == STATE_IDLE || state == STATE_PREPARING || state == STATE_ERROR) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each time a texture becomes available, a new Surface wraps it and a running player
        // switches to it at once.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The decoder lets go of the surface before the surface is released. Returning true
            // lets the TextureView release the SurfaceTexture itself.
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears; a context that is not a wrapper
        // ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
