/*
 * A RecyclerView that watches each touch gesture before normal dispatch and, when a finger lifts
 * without having moved more than 8dp from where it went down, resets a bound PanelSwitchHelper
 * unless it already reports a reset state. Every event is still passed to RecyclerView's own
 * handling, so scrolling and child clicks work as usual.
 */
package com.tortenex.module_chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.utils.DisplayUtil;

public class HookActionUpRecyclerView extends RecyclerView {

    public HookActionUpRecyclerView(Context context) {

        super(context);
    }

    public HookActionUpRecyclerView(Context context, AttributeSet attrs) {

        super(context,attrs);
    }
    /**
     * True once the current gesture has moved past the threshold; cleared on each ACTION_DOWN.
     */
    public boolean startScroll = false;
    private float curDownX = 0f;
    private float curDownY = 0f;
    /**
     * Converted to pixels at construction: at density 3 this is 24px, so a move of 25px along
     * either axis counts as a drag.
     */
    private float scrollMax = DisplayUtil.dip2px(getContext(), 8);

    private PanelSwitchHelper mPanelSwitchHelper;


    public void bindPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper) {

        this.mPanelSwitchHelper = panelSwitchHelper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startScroll = false;
            curDownX = x;
            curDownY = y;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once past 8dp the gesture stays a drag, even if it ends back near the down point.
            startScroll = startScroll || Math.abs(x - curDownX) > scrollMax || Math.abs(y - curDownY) > scrollMax;
        }

        // An up with no drag counts as a tap; nothing happens until a helper is bound, and an
        // already reset helper is left alone.
        if (ev.getAction() == MotionEvent.ACTION_UP && !startScroll) {

            if (mPanelSwitchHelper != null && !mPanelSwitchHelper.isResetState()) {

                mPanelSwitchHelper.resetState();
            }
        }

        // Always forwarded, so the tap check never consumes events or blocks scrolling.
        return super.dispatchTouchEvent(ev);
    }
}
