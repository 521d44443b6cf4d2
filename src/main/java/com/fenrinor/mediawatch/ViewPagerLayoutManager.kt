/*
 * Lays out a list one page at a time: a PagerSnapHelper settles each scroll on a single item. The
 * listener hears three things. It is told when the first page is attached, and when a page leaves
 * the window, with the direction of the last scroll. It is also told which page the list stopped
 * on when scrolling goes idle. The scroll overrides only record the sign of the last scroll step
 * for the release callback.
 */
package com.fenrinor.mediawatch

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager that snaps one page at a time and reports page changes.
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnViewPagerListener? = null
    // Sign of the last scroll: >= 0 moves to the next page.
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // True when the attached view is the only child, as on the first layout of the list.
            if (childCount == 1) {
                listener?.onInitComplete()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A drift of zero or more reports the released page as left towards the next one; the
            // position is the released page's adapter position.
            listener?.onPageRelease(drift >= 0, getPosition(view))
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // The RecyclerView must not already have another fling listener, or attachToRecyclerView
        // throws.
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        // Without this, a RecyclerView that is reused with another layout manager would still call
        // this listener.
        view.removeOnChildAttachStateChangeListener(attachListener)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // The snap view is the page the helper would settle on; with no child laid out nothing
            // is reported.
            val snap = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snap)
            // isBottom is true only for the last item: with itemCount 5, position 4 reports true.
            listener?.onPageSelected(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Positive values mean movement towards later items; only the override for the current
        // orientation is called.
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    interface OnViewPagerListener {
        fun onInitComplete()

        fun onPageRelease(isNext: Boolean, position: Int)

        fun onPageSelected(position: Int, isBottom: Boolean)
    }
}
