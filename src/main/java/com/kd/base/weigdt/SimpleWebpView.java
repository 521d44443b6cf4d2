/*
 * Loads a resource into itself with Glide, and starts or stops the drawable's animation whenever
 * autoPlay is set. applyAutoPlay works on whatever drawable is showing at the moment setAutoPlay
 * runs.
 */
package com.kd.base.weigdt;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Shows an (animated) image resource such as an animated WebP. autoPlay starts or stops its
 * animation.
 */
public class SimpleWebpView extends AppCompatImageView {

    private boolean autoPlay;

    public SimpleWebpView(Context context) {
        super(context);
    }

    public SimpleWebpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleWebpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadRes(int resId) {
        Glide.with(getContext()).load(resId).into(this);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        applyAutoPlay();
    }

    public boolean isRuning() {
        // True only while the shown drawable can animate and is running; a still image or no
        // drawable gives false.
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }

    public void stop() {
        setAutoPlay(false);
    }

    private void applyAutoPlay() {
        Drawable drawable = getDrawable();
        // Drawables that cannot animate are left alone, so autoPlay has no effect on them.
        if (drawable instanceof Animatable) {
            if (autoPlay) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
    }
}
