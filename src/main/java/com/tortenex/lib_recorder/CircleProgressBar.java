/*
 * Draws a ring with a full circle as the track and, over it, an arc that starts at the top and
 * sweeps clockwise in proportion to the stored percentage. setPercentage clamps the value and
 * calls invalidate, so the next onDraw reads it. Both paints share one stroke width, which the
 * constructor fixes.
 */
package com.tortenex.lib_recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A ring around the record button; the arc from the top grows clockwise with the percentage
 * (0 to 100).
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw call rather than allocated per frame.
     */
    private final RectF oval = new RectF();
    private float percentage;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp converted to pixels; at a density of 2.0 the stroke is 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.color_shade));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Only the moving arc gets round ends; the track is a closed circle, so a cap would not
        // show.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.ff00C1C4));
    }

    public float getPercentage() {
        return percentage;
    }

    /** Clamped to 0..100. */
    public void setPercentage(float percentage) {
        // For example, 130 becomes 100 and -5 becomes 0, so the sweep in onDraw stays within 0 to
        // 360 degrees.
        this.percentage = Math.max(0f, Math.min(100f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke width; without
        // this the outer half of the ring would be clipped at the view's edge.
        float half = progressPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // An angle of -90 is the top of the circle. A percentage of 25 gives a sweep of 90
        // degrees, which ends at three o'clock.
        canvas.drawArc(oval, -90, 360 * percentage / 100f, false, progressPaint);
    }
}
