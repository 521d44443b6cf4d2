/*
 * A listener on the RecyclerView sees each touch: a down records the start point and a fresh
 * velocity tracker, and a mostly horizontal move past the slop picks up a card, after which the
 * listener takes the rest of the gesture. While a card is held, moves update mDx and mDy and
 * invalidate the list, and onDraw, running as an item decoration, passes those offsets to the
 * callback's onChildDraw. On release, distance or fling speed picks a side, and a ValueAnimator
 * carries the card off screen or back while feeding mAnimX and mAnimY to the same drawing path.
 * When the animator ends, the callback removes a swiped card and resets the view.
 * attachToRecyclerView must run first, since it registers the listeners and reads the slop and
 * fling limits.
 */
package com.tortenex.module_home.cardswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags the top card with the finger and, on release, flies it out to the side it was thrown
 * towards (past the threshold, or flung) or brings it back. Cards whose root is a SwipeTouchLayout
 * report the touch themselves, so a drag that starts on a clickable child still moves its card.
 * The CardTouchHelperCallback draws each step and handles the swiped-out card.
 */
public class ReItemTouchHelper extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener, SwipeTouchLayout.SwipeTouchListener {

    /**
     * mActivePointerId holds this between gestures and after a release, which makes onTouchEvent
     * return early and keeps the move check from running.
     */
    private static final int INVALID_POINTER = -1;

    /** Fling speed, in dp per second, that swipes a card out before the threshold. */
    private static final float ESCAPE_VELOCITY_DP = 800f;

    /**
     * Swipe permission, drawing, removal and reset all go through the callback; the helper itself
     * only moves view holders and offsets.
     */
    private final CardTouchHelperCallback<?> mCallback;
    /**
     * Null while detached; only attachToRecyclerView sets it.
     */
    private RecyclerView mRecyclerView;
    /**
     * The slop and both speeds are in pixels, or pixels per second, read when a list is attached,
     * so they follow that list's screen density; before attaching they are zero.
     */
    private int mSlop;
    private float mEscapeVelocity;
    private float mMaxFlingVelocity;

    /**
     * Recycled and replaced on every down; released when a gesture ends with no card held, and on
     * release.
     */
    private VelocityTracker mVelocityTracker;
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Where the active pointer went down. mDx and mDy are the card's offset from that point, so a
     * card dragged 120 px to the right has mDx = 120 wherever the finger started.
     */
    private float mInitialTouchX;
    private float mInitialTouchY;
    private float mDx;
    private float mDy;

    /** Card whose SwipeTouchLayout saw the current touch. */
    private View mTouchedView;
    /** Card being dragged, and the directions it may leave in. */
    private RecyclerView.ViewHolder mSelected;
    /**
     * The directions getSwipeDirections gave at pickup; swipeDirection checks the release side
     * against them.
     */
    private int mSelectedFlags;

    /** Card flying out or coming back, and where it is drawn now. */
    private ValueAnimator mAnimator;
    /**
     * Set only while the animator runs; onDraw falls back to it when no card is held.
     */
    private RecyclerView.ViewHolder mAnimHolder;
    private float mAnimX;
    private float mAnimY;

    /**
     * RecyclerView passes events to onInterceptTouchEvent until it returns true, then sends the
     * rest of that gesture to onTouchEvent.
     */
    private final RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mActivePointerId = e.getPointerId(0);
                mInitialTouchX = e.getX();
                mInitialTouchY = e.getY();
                // Forgets the card reported during the previous gesture.
                mTouchedView = null;
                obtainVelocityTracker();
            }
            // Moves are recorded before the pickup check, so the tracker also sees the travel made
            // before the card was picked up.
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(e);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // With a card held, the up or cancel is left to onTouchEvent, which calls release.
                if (mSelected == null) {
                    mActivePointerId = INVALID_POINTER;
                    mTouchedView = null;
                    releaseVelocityTracker();
                }
            } else if (action == MotionEvent.ACTION_MOVE && mSelected == null
                    && mActivePointerId != INVALID_POINTER) {
                // findPointerIndex gives -1 once that pointer is no longer in the event.
                int index = e.findPointerIndex(mActivePointerId);
                if (index >= 0) {
                    checkSelectForSwipe(e, index);
                }
            }
            // Returning true on the move that picked a card makes the list take over the gesture,
            // and its children get a cancel.
            return mSelected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(e);
            }
            // Nothing to do after the held card was dropped, for example when its view was
            // detached.
            if (mSelected == null || mActivePointerId == INVALID_POINTER) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    int index = e.findPointerIndex(mActivePointerId);
                    if (index >= 0) {
                        // The offset is measured from the start point, not the last event, so mDx
                        // is the total travel so far.
                        mDx = e.getX(index) - mInitialTouchX;
                        mDy = e.getY(index) - mInitialTouchY;
                        // The redraw runs onDraw, which draws the card at the new offset.
                        rv.invalidate();
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // The drag goes on with another finger, from where the card is now.
                    int upIndex = e.getActionIndex();
                    if (e.getPointerId(upIndex) == mActivePointerId) {
                        // Takes the other finger: if pointer index 0 lifted, index 1 carries on,
                        // otherwise index 0.
                        int newIndex = upIndex == 0 ? 1 : 0;
                        mActivePointerId = e.getPointerId(newIndex);
                        // Subtracting the current offset makes the next move continue from mDx
                        // instead of jumping to the new finger's position.
                        mInitialTouchX = e.getX(newIndex) - mDx;
                        mInitialTouchY = e.getY(newIndex) - mDy;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    // A normal lift lets distance and speed decide; a cancel always sends the card
                    // back.
                    release(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    release(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // If anything asks the list to stop intercepting, the helper will not see the rest of
            // the gesture, so a held card is sent back. The pickup makes this request to the
            // list's parent, not the list, so it does not land here.
            if (disallowIntercept && mSelected != null) {
                release(true);
            }
        }
    };

    public ReItemTouchHelper(CardTouchHelperCallback<?> callback) {
        mCallback = callback;
    }

    /** Starts handling the cards of recyclerView; null stops it. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching the same list again does nothing, so listeners are never registered twice.
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            if (mAnimator != null) {
                // Cancelling still ends the animator, whose end listener then skips onSwiped but
                // resets the card.
                mAnimator.cancel();
            }
            if (mSelected != null) {
                mCallback.clearView(mSelected);
                mSelected = null;
            }
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(mOnItemTouchListener);
            mRecyclerView.removeOnChildAttachStateChangeListener(this);
            // Runs the detach handling for current children so their SwipeTouchLayouts stop
            // reporting to this helper.
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                onChildViewDetachedFromWindow(mRecyclerView.getChildAt(i));
            }
            releaseVelocityTracker();
            mActivePointerId = INVALID_POINTER;
            mTouchedView = null;
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            ViewConfiguration configuration = ViewConfiguration.get(recyclerView.getContext());
            mSlop = configuration.getScaledTouchSlop();
            mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
            // For example, at density 2.75 the escape speed is 800 × 2.75 = 2200 px/s.
            mEscapeVelocity = ESCAPE_VELOCITY_DP * recyclerView.getResources().getDisplayMetrics().density;
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(mOnItemTouchListener);
            recyclerView.addOnChildAttachStateChangeListener(this);
            // Children already on screen are hooked up the same way as later ones that arrive
            // through the attach listener.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                onChildViewAttachedToWindow(recyclerView.getChildAt(i));
            }
        }
    }

    /** A horizontal move past the touch slop picks up the touched card if it may leave that way. */
    private void checkSelectForSwipe(MotionEvent e, int index) {
        // No new card can be picked up while another is still flying out or coming back.
        if (mAnimator != null) {
            return;
        }
        float dx = e.getX(index) - mInitialTouchX;
        float dy = e.getY(index) - mInitialTouchY;
        // With a slop of 16 px, dx 20 and dy 25 count as vertical and are ignored, while dx 20 and
        // dy 10 go on.
        if (Math.abs(dx) < mSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        View child = mTouchedView;
        // The card reported by SwipeTouchLayout wins; if it is missing or no longer a child, the
        // card under the down point is used.
        if (child == null || child.getParent() != mRecyclerView) {
            child = mRecyclerView.findChildViewUnder(mInitialTouchX, mInitialTouchY);
        }
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(child);
        // The callback gives 0 for any card but the top one and for an empty list, so the check
        // below rejects those.
        int flags = mCallback.getSwipeDirections(viewHolder);
        int direction = dx > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
        if ((flags & direction) == 0) {
            return;
        }
        mSelected = viewHolder;
        mSelectedFlags = flags;
        // Starting from the full travel, not zero, makes the card jump to the finger instead of
        // trailing it by the slop.
        mDx = dx;
        mDy = dy;
        mCallback.onSelected(viewHolder);
        // The pager and refresh layout around the list must not take the drag over.
        ViewParent parent = mRecyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mRecyclerView.invalidate();
    }

    private void release(boolean canceled) {
        RecyclerView.ViewHolder viewHolder = mSelected;
        // The direction is worked out before the pointer and tracker are cleared, because
        // swipeDirection reads both.
        int direction = canceled ? 0 : swipeDirection();
        mSelected = null;
        mActivePointerId = INVALID_POINTER;
        mTouchedView = null;
        releaseVelocityTracker();
        if (viewHolder != null) {
            // The animation runs for a return as well (direction 0), moving the card back from
            // where it was let go.
            animate(viewHolder, direction);
        }
    }

    /** The side the released card leaves by, or 0 when it goes back. */
    private int swipeDirection() {
        if (mDx == 0) {
            return 0;
        }
        int direction = mDx > 0 ? ItemTouchHelper.RIGHT : ItemTouchHelper.LEFT;
        if ((mSelectedFlags & direction) == 0) {
            return 0;
        }
        // For example, a list 1080 px wide with a threshold of 0.3 needs 324 px of travel.
        float threshold = mRecyclerView.getWidth() * mCallback.getSetting().getSwipeThreshold();
        if (Math.abs(mDx) >= threshold) {
            return direction;
        }
        // The fling check only counts if the tracker and pointer are still there, which holds
        // because release calls this first.
        if (mVelocityTracker != null && mActivePointerId != INVALID_POINTER) {
            // Units of 1000 give pixels per second, capped at the system's maximum fling speed.
            mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
            float vx = mVelocityTracker.getXVelocity(mActivePointerId);
            float vy = mVelocityTracker.getYVelocity(mActivePointerId);
            // The fling must be mostly horizontal and point the same way as the travel; a card
            // dragged right but flung left comes back.
            if (Math.abs(vx) >= mEscapeVelocity && Math.abs(vx) > Math.abs(vy)
                    && Math.signum(vx) == Math.signum(mDx)) {
                return direction;
            }
        }
        return 0;
    }

    /** Flies the card out to the side (direction != 0) or back to its place, then settles it. */
    private void animate(final RecyclerView.ViewHolder viewHolder, final int direction) {
        final float startX = mDx;
        final float startY = mDy;
        // One and a half widths moves a centred card no wider than the list fully past its edge:
        // 1620 px for a 1080 px list.
        float distance = mRecyclerView.getWidth() * 1.5f;
        final float endX = direction == ItemTouchHelper.RIGHT ? distance
                : direction == ItemTouchHelper.LEFT ? -distance : 0f;
        // A card flying out keeps its vertical offset; a card going back returns to 0.
        final float endY = direction == 0 ? 0f : startY;
        mAnimHolder = viewHolder;
        mAnimX = startX;
        mAnimY = startY;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mCallback.getSetting().getSwipeOutAnimDuration());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // For example, with startX 200 and endX 1620, a fraction of 0.5 draws the card at
                // 910.
                mAnimX = startX + (endX - startX) * fraction;
                mAnimY = startY + (endY - startY) * fraction;
                if (mRecyclerView != null) {
                    mRecyclerView.invalidate();
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag is the only thing that tells
            // the two apart.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing these first lets a new pickup start and stops onDraw from drawing the
                // finished card.
                mAnimator = null;
                mAnimHolder = null;
                if (direction != 0 && !mCanceled) {
                    // onSwiped takes the item out of the list and refreshes the adapter; clearView
                    // then takes the translation and tilt off the view.
                    mCallback.onSwiped(viewHolder, direction);
                }
                mCallback.clearView(viewHolder);
                if (mRecyclerView != null) {
                    mRecyclerView.invalidate();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A held card is drawn at the finger's offset and counts as active; an animating card is
        // drawn at the animator's offset.
        if (mSelected != null) {
            mCallback.onChildDraw(c, parent, mSelected, mDx, mDy, true);
        } else if (mAnimHolder != null) {
            mCallback.onChildDraw(c, parent, mAnimHolder, mAnimX, mAnimY, false);
        }
    }

    @Override
    public void onTouchMove(View v, MotionEvent event) {
        // SwipeTouchLayout reports the card under the finger here, for checkSelectForSwipe to use.
        mTouchedView = v;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (view instanceof SwipeTouchLayout) {
            ((SwipeTouchLayout) view).mSwipeTouchListener = this;
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // The hook is removed only if it still points at this helper, so a hook set by another
        // helper stays.
        if (view instanceof SwipeTouchLayout && ((SwipeTouchLayout) view).mSwipeTouchListener == this) {
            ((SwipeTouchLayout) view).mSwipeTouchListener = null;
        }
        if (view == mTouchedView) {
            mTouchedView = null;
        }
        // If the held card's view leaves, the selection is dropped at once, with no animation.
        if (mSelected != null && mSelected.itemView == view) {
            mCallback.clearView(mSelected);
            mSelected = null;
            mActivePointerId = INVALID_POINTER;
        }
    }

    private void obtainVelocityTracker() {
        // Recycles any tracker left from a gesture that ended without a release.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
