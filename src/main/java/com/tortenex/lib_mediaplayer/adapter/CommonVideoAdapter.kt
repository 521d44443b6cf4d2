/*
 * Turns a list of PlayAble items into vertically paged video items: each bind hands the item to
 * the item's SmallVideoCtroller and sends the item's touches through a GestureDetector. A single
 * tap pauses or resumes the one LifecycleVideoView passed to the constructor, and a double tap
 * goes to the overridable doubleClickCall. Subclasses can add a cover view to each item through
 * getCoverLayout, and the item count switches between the real size and VerticalAdapter's wrapping
 * count.
 */
package com.tortenex.lib_mediaplayer.adapter

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.LifecycleVideoView
import com.tortenex.lib_mediaplayer.R
import com.tortenex.lib_mediaplayer.SmallVideoCtroller
import com.tortenex.lib_mediaplayer.model.PlayAble

/**
 * Every item's single-tap handler controls this one player, whichever item was tapped.
 */
open class CommonVideoAdapter<T : PlayAble>(private val videoPlayer: LifecycleVideoView) :
    VerticalAdapter<T>(R.layout.item_album_video) {
    /**
     * True after setNewData and false after loadMoreEnd; it decides whether getItemCount may fall
     * back to the wrapping count.
     */
    private var nextLoad = true
    /**
     * Defaults to true, so wrapping stays off unless a caller clears this flag.
     */
    var isNeedNotMaxItem = true
    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)

        nextLoad = true
    }

    override fun loadMoreEnd(gone: Boolean) {
        // Cleared before calling super, so any item count read during that call already sees that
        // no more pages remain.
        nextLoad = false
        super.loadMoreEnd(gone)
    }

    /**
     * With isNeedNotMaxItem the real size is used and nothing wraps. Otherwise the real size is
     * reported while more pages may still load, so load-more can trigger. After loadMoreEnd, or
     * with load-more off, the count becomes Int.MAX_VALUE and the list repeats (0 while it is
     * empty).
     */
    override fun getItemCount(): Int {
        return if (isNeedNotMaxItem) {
            data.size
        } else {
            if (nextLoad && isLoadMoreEnable) {
                data.size
            } else {
                super.getItemCount()
            }
        }
    }

    open fun getCoverLayout(parent: ViewGroup): View? {
        return null
    }

    /**
     * Runs once per holder, so getCoverLayout must return a new view each time, because an Android
     * view can have only one parent.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder = super.onCreateDefViewHolder(parent, viewType)
        var coverLayout = getCoverLayout(parent)
        if (coverLayout != null) {
            holder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).addView(coverLayout)
            holder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).visibility = View.VISIBLE
        }
        return holder
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        // indexOf scans the list and returns the first equal element, so duplicate items log the
        // same index.
        Log.d("SmallVideoCtroller", "position" + data.indexOf(item))
        helper.itemView.findViewById<SmallVideoCtroller>(R.id.smallVideoCtroller).convet(item)
        // A new detector and listener are made on every bind, so gestures always report the item
        // the holder shows now.
        val detector = GestureDetector(mContext, MyOnGestureListener(helper, item))
        helper.itemView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                detector.onTouchEvent(event)
                // Returning true consumes every touch, which keeps the detector receiving the
                // whole gesture so it can tell single taps from double taps.
                return true
            }
        })

    }

    /**
     * Default ignores double taps, since false reports the event as unhandled.
     */
    open fun doubleClickCall(helper: BaseViewHolder, item: T): Boolean {
        return false
    }

    inner class MyOnGestureListener(val helper: BaseViewHolder, val item: T) :
        GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return doubleClickCall(helper, item)
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            // Does nothing when the player is neither playing nor paused.
            if (videoPlayer.isPlaying) {
                videoPlayer.pause()
            } else if (videoPlayer.isPaused) {
                videoPlayer.resume()
            }
            return true
        }
    }
}
