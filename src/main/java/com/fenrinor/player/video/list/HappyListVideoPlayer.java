package com.fenrinor.player.video.list;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenrinor.player.video.HappyVideoPlayer;
import com.fenrinor.player.video.contronller.IController;

/**
 * A player inside a list row. ListEngineManager lets one list player play at a time.
 */
public class HappyListVideoPlayer extends HappyVideoPlayer {

    public HappyListVideoPlayer(Context context) {
        super(context);
    }

    public HappyListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HappyListVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The source of this row, looping as ListEngineManager was set up. */
    public void setUp(Uri uri) {
        if (ListEngineManager.isCurrent(this)) {
            ListEngineManager.dettach();
        }
        setUp(uri, null, ListEngineManager.getLooping());
    }

    /**
     * Lays the controller's view over the video and attaches it to this player.
     */
    public void addController(IController controller) {
        if (controllers.contains(controller)) {
            return;
        }
        controllers.add(controller);
        View view = controller.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.attach(this);
    }

    /**
     * Plays this row, stopping whichever list player played before.
     */
    public void attchAutoPlay() {
        if (getState() == STATE_PREPARING || isPlaying()) {
            return;
        }
        ListEngineManager.attach(this);
        startPlay();
    }

    @Override
    public void stop() {
        ListEngineManager.release(this);
        super.stop();
    }
}
