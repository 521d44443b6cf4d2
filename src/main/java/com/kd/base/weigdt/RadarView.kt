/*
 * Stores only the start time of each live circle and works out each circle's size and fade from
 * its age when drawing. start runs creator, which adds a circle and reposts itself every speed ms
 * while running. onDraw drops circles older than duration and keeps scheduling frames while any
 * remain. stop, which also runs on detach, cancels the repost and clears all circles.
 */
package com.kd.base.weigdt

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * A radar search animation: circles start at initialRadius in the middle and grow to the edge
 * while fading out, a new one every speed ms, until stop.
 */
class RadarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circleStarts = mutableListOf<Long>()
    private var running = false
    private var lastCreate = 0L

    /** How long one circle takes to reach the edge, in ms. */
    private val duration = 2000L
    /** Time between two new circles, in ms. */
    private val speed = 500L

    var color: Int = Color.BLUE
        set(value) {
            field = value
            paint.color = value
        }
    var style: Paint.Style = Paint.Style.FILL
        set(value) {
            field = value
            paint.style = value
        }
    var interpolator: Interpolator = LinearInterpolator()
    var initialRadius: Float = 0f

    private val creator = object : Runnable {
        override fun run() {
            if (running) {
                newCircle()
                postDelayed(this, speed)
            }
        }
    }

    init {
        paint.color = color
        paint.style = style
    }

    fun start() {
        if (running) return
        running = true
        creator.run()
    }

    fun stop() {
        running = false
        removeCallbacks(creator)
        circleStarts.clear()
        invalidate()
    }

    private fun newCircle() {
        val now = System.currentTimeMillis()
        // lastCreate is not reset by stop, so a restart within speed ms of the last circle waits
        // for the next repost before adding one.
        if (now - lastCreate < speed) return
        circleStarts.add(now)
        lastCreate = now
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val maxRadius = Math.min(width, height) / 2f
        val now = System.currentTimeMillis()
        val iterator = circleStarts.iterator()
        while (iterator.hasNext()) {
            // Age as a fraction of duration. For example, a circle 500 ms old is at 0.25; with the
            // linear interpolator its alpha is 191, and its radius is a quarter of the way from
            // initialRadius to half the smaller side.
            val percent = (now - iterator.next()).toFloat() / duration
            if (percent >= 1f) {
                iterator.remove()
                continue
            }
            val progress = interpolator.getInterpolation(percent)
            paint.alpha = ((1f - progress) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, initialRadius + (maxRadius - initialRadius) * progress, paint)
        }
        // Redraws about every 16 ms while circles remain; the frames end once the list is empty.
        if (circleStarts.isNotEmpty()) postInvalidateDelayed(16)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
