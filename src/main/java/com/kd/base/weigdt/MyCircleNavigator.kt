/*
 * Draws one dot per page and takes part in the indicator only through page selection and data
 * changes; the scroll callbacks do nothing. circleCount and the colors are plain fields, and
 * notifyDataSetChanged is what remeasures and redraws after they change. Drawing and tap
 * hit-testing both use circleX, so taps line up with the drawn dots.
 */
package com.kd.base.weigdt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/**
 * A row of dots for a pager: the current page's dot in circleColor, the others in unselectedCircleColor.
 * Tapping a dot reports its index to the click listener.
 */
class MyCircleNavigator(context: Context?) : View(context), IPagerNavigator {

    var circleCount = 0
    var circleColor = Color.BLACK
    var unselectedCircleColor = Color.LTGRAY

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val spacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var currentIndex = 0
    private var circleClickListener: ((Int) -> Unit)? = null

    fun setCircleClickListener(listener: (Int) -> Unit) {
        circleClickListener = listener
    }

    private fun circleX(index: Int): Float {
        // Centers the dot row in the full width. For example, 3 dots at density 1 take 3*6 + 2*8 =
        // 34 px, so in a 100 px view the centers are at 36, 50 and 64.
        val total = circleCount * radius * 2 + (circleCount - 1).coerceAtLeast(0) * spacing
        val start = (width - total) / 2 + radius
        return start + index * (radius * 2 + spacing)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for exactly the dot row plus padding; resolveSize lets the parent's spec cap or
        // replace it.
        val wanted = (circleCount * radius * 2 + (circleCount - 1).coerceAtLeast(0) * spacing + paddingLeft + paddingRight).toInt()
        val height = (radius * 2 + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until circleCount) {
            paint.color = if (i == currentIndex) circleColor else unselectedCircleColor
            canvas.drawCircle(circleX(i), height / 2f, radius, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = circleClickListener ?: return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            for (i in 0 until circleCount) {
                // A tap counts for a dot within its radius plus half the gap on each side, so the
                // zones of neighbouring dots meet; the first match wins.
                if (Math.abs(event.x - circleX(i)) <= radius + spacing / 2) {
                    listener(i)
                    break
                }
            }
        }
        // Once a listener is set, every event is claimed, so ACTION_UP reaches this view after
        // ACTION_DOWN.
        return true
    }

    override fun onAttachToMagicIndicator() {}

    override fun onDetachFromMagicIndicator() {}

    override fun notifyDataSetChanged() {
        requestLayout()
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentIndex = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
