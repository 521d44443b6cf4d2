package com.tortenex.module_home.cardswipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * What happens to the cards while the top one is dragged and once it is swiped out: the drag moves
 * and tilts it, the cards below rise to take its place, and a swiped-out card leaves mList.
 * OnSwipeCardListener hears of each step.
 */
public class CardTouchHelperCallback<T> {

    /** The cards' data; callers hand in the adapter's own list, so a removal here shows there. */
    public List<T> mList;

    private final RecyclerView mRecyclerView;
    private final CardSetting mSetting;

    /** Moves and tilts the dragged card; clearView puts it back. */
    private final ReItemTouchUIUtil mUiUtil = new ReItemTouchUIUtil() {
        @Override
        public void onSelected(View view) {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
            view.setTranslationX(dX);
            view.setTranslationY(dY);
            view.setRotation(swipeRatio(recyclerView, dX) * mSetting.getCardRotateDegree());
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
        }

        @Override
        public void clearView(View view) {
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setRotation(0f);
        }
    };

    public CardTouchHelperCallback(RecyclerView recyclerView, CardSetting setting) {
        mRecyclerView = recyclerView;
        mSetting = setting;
    }

    CardSetting getSetting() {
        return mSetting;
    }

    /** Only the top card (position 0) of a non-empty list can be swiped. */
    int getSwipeDirections(RecyclerView.ViewHolder viewHolder) {
        if (mList == null || mList.isEmpty() || viewHolder.getBindingAdapterPosition() != 0) {
            return 0;
        }
        return mSetting.getSwipeDirection();
    }

    void onSelected(RecyclerView.ViewHolder viewHolder) {
        mUiUtil.onSelected(viewHolder.itemView);
    }

    /**
     * Draws the card at (dX, dY): it moves and tilts, the cards below rise by the share of the
     * threshold travelled, and the listener gets that share (-1..1) with the direction.
     */
    void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, boolean isCurrentlyActive) {
        mUiUtil.onDraw(c, recyclerView, viewHolder.itemView, dX, dY,
                ItemTouchHelper.ACTION_STATE_SWIPE, isCurrentlyActive);
        float ratio = swipeRatio(recyclerView, dX);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int level = recyclerView.getChildViewHolder(child).getLayoutPosition();
            if (level > 0) {
                CardLayoutManager.placeCard(child, level - Math.abs(ratio), mSetting);
            }
        }
        int direction = 0;
        if (dX > 0) {
            direction = ItemTouchHelper.RIGHT;
        } else if (dX < 0) {
            direction = ItemTouchHelper.LEFT;
        }
        OnSwipeCardListener<T> listener = listener();
        if (listener != null) {
            listener.onSwiping(viewHolder, ratio, direction);
        }
    }

    /** The card has left: it is taken out of mList and the listener told; an empty deck says so too. */
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        if (mList == null || position < 0 || position >= mList.size()) {
            return;
        }
        T item = mList.remove(position);
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        OnSwipeCardListener<T> listener = listener();
        if (listener != null) {
            listener.onSwipedOut(viewHolder, item, direction);
            if (mList.isEmpty()) {
                listener.onSwipedClear();
            }
        }
    }

    void clearView(RecyclerView.ViewHolder viewHolder) {
        mUiUtil.clearView(viewHolder.itemView);
    }

    /** Travel as a share of the swipe threshold, held to -1..1. */
    private float swipeRatio(RecyclerView recyclerView, float dX) {
        float threshold = recyclerView.getWidth() * mSetting.getSwipeThreshold();
        if (threshold <= 0) {
            return 0f;
        }
        return Math.max(-1f, Math.min(1f, dX / threshold));
    }

    @SuppressWarnings("unchecked")
    private OnSwipeCardListener<T> listener() {
        return (OnSwipeCardListener<T>) mSetting.getSwipeListener();
    }
}
