/*
 * Wraps both touch entry points of the pager, so an IllegalArgumentException thrown while handling
 * an event is caught and does not crash the app.
 */
package com.kd.base.weigdt

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that ignores the pointer-index errors zoomable children (PhotoView) can cause
 * during multi-touch.
 */
class ViewPagerFixed @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // When the exception is caught, the event is reported as not consumed.
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Reports no interception, so the event goes on to the child.
            false
        }
    }
}
