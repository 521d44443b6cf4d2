package com.tortenex.module_home.cardswipe;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Settings shared by the card layout and the swipe handling: how many cards are stacked, how the
 * cards below the top one are shrunk and shifted, and how far a card must travel to be swiped out.
 */
public class CardSetting {

    private OnSwipeCardListener<?> swipeListener;

    public OnSwipeCardListener<?> getSwipeListener() {
        return swipeListener;
    }

    public void setSwipeListener(OnSwipeCardListener<?> swipeListener) {
        this.swipeListener = swipeListener;
    }

    /** Cards laid out at once; only the top one can be swiped. */
    public int getShowCount() {
        return 3;
    }

    /** Scale lost per level below the top card. */
    public float getCardScale() {
        return 0.05f;
    }

    /** Downward shift per level below the top card, in dp. */
    public int getCardTranslateDistance() {
        return 12;
    }

    /** Part of the list's width a card must travel to be swiped out on release. */
    public float getSwipeThreshold() {
        return 0.3f;
    }

    /** Tilt of the top card, in degrees, when it has travelled the threshold. */
    public float getCardRotateDegree() {
        return 15f;
    }

    /** Directions a card can leave in. */
    public int getSwipeDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    /** Duration of the fly-out and the return animations, in ms. */
    public long getSwipeOutAnimDuration() {
        return 250L;
    }
}
