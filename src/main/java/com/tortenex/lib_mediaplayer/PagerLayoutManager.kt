/*
 * A LinearLayoutManager that, with a PagerSnapHelper, scrolls one page at a time and moves a
 * single shared video view into whichever page settles. setViewGroup supplies that view and the
 * callbacks before pages appear. The first layout with children reports the shown page once. After
 * that, each scroll that goes idle on a new position first reports the page it left, then moves
 * the video and reports the new page. currentPosition carries the page reported last between these
 * paths.
 */
package com.tortenex.lib_mediaplayer

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.player.video.LifecycleVideoView

/**
 * Shows one page at a time (snapping) and carries the one shared video view to the page that
 * settles, beneath that page's own views.
 */
class PagerLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    /**
     * Callbacks for page changes. Each one is given the page's item view.
     */
    interface IreloadInterface {
        /** [position] is -1000 for the first page shown. */
        fun onReloadPage(position: Int, isBottom: Boolean, view: View)

        fun onDestroyPage(isNext: Boolean, position: Int, view: View)
    }

    private val snapHelper = PagerSnapHelper()
    private var videoView: LifecycleVideoView? = null
    private var reloadInterface: IreloadInterface? = null
    private var recyclerView: RecyclerView? = null
    private var currentPosition = RecyclerView.NO_POSITION
    /**
     * Set while the first-page report is posted, so layouts before it runs post nothing more.
     */
    private var firstPagePending = false

    fun setViewGroup(videoView: LifecycleVideoView, reloadInterface: IreloadInterface) {
        this.videoView = videoView
        this.reloadInterface = reloadInterface
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        snapHelper.attachToRecyclerView(view)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    /**
     * After the first layout with pages, the page shown is reported as -1000 (posted, so the
     * video view is not moved in the middle of a layout pass).
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Only the first completed layout with children reports. Once currentPosition is set, or
        // while a post is pending, this returns at once.
        if (currentPosition != RecyclerView.NO_POSITION || firstPagePending || childCount == 0) {
            return
        }
        firstPagePending = true
        val rv = recyclerView ?: return
        rv.post {
            firstPagePending = false
            // Falls back to the first child if the snap helper cannot pick a view yet.
            val page = snapHelper.findSnapView(this) ?: (if (childCount > 0) getChildAt(0) else null)
            // A scroll that went idle before this ran may already have set the position, and then
            // this report is skipped.
            if (page != null && currentPosition == RecyclerView.NO_POSITION) {
                currentPosition = getPosition(page)
                placeVideo(page)
                reloadInterface?.onReloadPage(-1000, isBottom(currentPosition), page)
            }
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        val page = snapHelper.findSnapView(this) ?: return
        val position = getPosition(page)
        if (position == currentPosition) {
            return
        }
        // The previous page is reported before the new one, with isNext true when the new position
        // is greater, for example 3 after 2.
        val last = currentPosition
        currentPosition = position
        if (last != RecyclerView.NO_POSITION) {
            // The old page may already be recycled and off screen, and then no destroy report is
            // made.
            findViewByPosition(last)?.let {
                reloadInterface?.onDestroyPage(position > last, last, it)
            }
        }
        placeVideo(page)
        reloadInterface?.onReloadPage(position, isBottom(position), page)
    }

    /**
     * True only for the last adapter item, for example position 9 of 10.
     */
    private fun isBottom(position: Int) = position == itemCount - 1

    private fun placeVideo(page: View) {
        val video = videoView ?: return
        // Pages that are not ViewGroups cannot hold the video, and a page that already has it
        // needs no move.
        if (page !is ViewGroup || video.parent === page) {
            return
        }
        (video.parent as? ViewGroup)?.removeView(video)
        // Index 0 puts the video beneath the page's other children, so its overlay stays on top.
        page.addView(
            video, 0,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }
}
