/*
 * Callbacks for a swiped card: progress while dragging, clearing afterwards, and the swiped-out
 * item.
 */
package com.tortenex.module_home.cardswipe;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeCardListener<T> {

    void onSwiping(RecyclerView.ViewHolder vh, float dX, int direction);

    void onSwipedClear();

    void onSwipedOut(RecyclerView.ViewHolder vh, T t, int direction);
}
