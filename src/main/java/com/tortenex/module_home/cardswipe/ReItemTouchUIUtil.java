package com.tortenex.module_home.cardswipe;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchUIUtil
 *
 * 在Action过程中对item进行相应的变形处理
 */
public interface ReItemTouchUIUtil {
    /**
     * Called when {@link ItemTouchHelper} first registers an item as being moved or swiped.
     * Implementers should modify the look of the given View so that it reflects the dragging
     * state.
     * 选中状态触发改变item背景
     *
     * @param view The View which is being dragged or swiped by the user.
     */
    void onSelected(View view);

    /**
     * Called when the given View is moved around by user interaction.
     * Will be called outside of the ItemDecoration drawing process so you can change
     * View's visual properties (such as alpha, translation etc) directly.
     * 当被拖拽或者是划出会触发
     *
     * @param c           The canvas which can be used to draw on the decorations (e.g. ActionBar,
     *                    border)
     * @param recyclerView The RecyclerView to which ItemTouchHelper is attached to
     * @param view        The view which is being swiped
     * @param dX          The distance of the motion in the x direction relative to the first
     *                    selected view
     * @param dY          The distance of the motion in the y direction relative to the first
     *                    selected view
     * @param actionState The type of action this View is participating, one of ACTION_STATE_DRAG
     *                    or
     *                    ACTION_STATE_SWIPE.
     * @param isCurrentlyActive {@code true} If this view is currently being pulled by the user
     *                          {@code false} If this is a settling animation
     */
    void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY,
            int actionState, boolean isCurrentlyActive);

    /**
     * Called when ItemTouchHelper draws all the items on Canvas. Item has not been modified
     * before calling this method.
     *
     * @param c                 The canvas which can be used to draw on the decorations
     * @param recyclerView      The RecyclerView to which ItemTouchHelper is attached to
     * @param view              The view which is being swiped
     * @param dX                The distance of the motion in the x direction relative to the first
     *                          selected view
     * @param dY                The distance of the motion in the y direction relative to the first
     *                          selected view
     * @param actionState       The type of action this View is participating, one of ACTION_STATE_DRAG
     *                          or
     *                          ACTION_STATE_SWIPE.
     * @param isCurrentlyActive {@code true} If this view is currently being pulled by the user
     *                         {@code false} If this is a settling animation
     */
    void onDrawOver(Canvas c, RecyclerView recyclerView,
            View view, float dX, float dY, int actionState, boolean isCurrentlyActive
    );

    /**
     * Called when {@link ItemTouchHelper} is clearing the View and the user interaction is over.
     * Implementers should revert any changes they have made in
     * {@link #onSelected(View)}.
     * <p>
     * A view should be in its original state before it is first passed to ItemTouchHelper
     * (until the next one of {@link #onSelected}, {@link #onDraw}, {@link #onDrawOver}
     * calls).
     * <p>
     * ItemTouchHelper will keep a reference to the View until it is detached from
     * RecyclerView.
     * As soon as it is detached, ItemTouchHelper will call
     * {@link #clearView(View)}.
     *
     * @param view The View that was moved by the user.
     */
    void clearView(View view);
}
