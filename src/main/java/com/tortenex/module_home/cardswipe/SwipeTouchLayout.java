/*
 * RelativeLayout that decides when to take touch events away from its children. It records where
 * the finger went down. Once a later move lies at least the system touch slop from that point, it
 * intercepts, so the rest of the gesture goes to this layout's own touch handling. An optional
 * listener, set through the package-visible field, sees each down and move event before that
 * check.
 */
package com.tortenex.module_home.cardswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class SwipeTouchLayout extends RelativeLayout {

    private float mDownX;
    private float mDownY;
    SwipeTouchListener mSwipeTouchListener;

    public SwipeTouchLayout(Context context) {
        super(context);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        // Only down and move reach the distance check; every other action gets the default
        // interception result.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return super.onInterceptTouchEvent(ev);
        }
        if (mSwipeTouchListener != null) {
            mSwipeTouchListener.onTouchMove(this, ev);
        }
        //x轴的移动距离
        float endX = ev.getX() - mDownX;
        float endY = ev.getY() - mDownY;
        // Straight-line distance from the down point, e.g. down (0,0) and move (3,4) give 5, which
        // stays with the children if the slop exceeds 5.
        double distance = Math.sqrt((endX * endX + endY * endY));
        if (Math.abs(distance) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return false;
        }
        return true;
    }

    public interface SwipeTouchListener {
        void onTouchMove(View v, MotionEvent event);
    }
}
