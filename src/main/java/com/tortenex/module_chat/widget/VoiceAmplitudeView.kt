/*
 * Draws fifteen filled bars across the view's width, each centred on the vertical middle, and
 * animates their heights like a voice level meter. onSizeChanged derives bar width, gap and
 * maximum height from the size and rebuilds the bars. A running ValueAnimator writes an offset
 * into every bar and invalidates, and onDraw has each inner Amplitude draw its rectangle from the
 * view's fields. A larger offset pulls both ends of a bar towards the middle, so the bar gets
 * shorter. stop, detaching and reset leave the animation or restore the starting heights.
 */
package com.tortenex.module_chat.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.tortenex.module_chat.R
import com.quararen.logger.LogUtil
import com.quararen.ut.ViewUtil
import kotlin.math.ceil

/**
 * 描述 语音振荡图绘制
 */
class VoiceAmplitudeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private var mPaint: Paint = Paint()
    private var amplitudeWidth = 0f
    private var amplitudeHeight = 0f
    private var amplitudeColor = 0

    private val waveCount = 15    // 一屏内的波形数量
    private var horDevide = 0f   //每个条形 之间的间距
    private var verticalDevide = 0f

    private var mWidth = 0
    private var mHeight = 0

    private var rectArray: ArrayList<Amplitude>? = null
    private var pairCount = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VoiceAmplitudeView)

        amplitudeWidth = ViewUtil.dip2px(array.getFloat(R.styleable.VoiceAmplitudeView_amplitudeWidth, 4f)).toFloat()
        amplitudeHeight = ViewUtil.dip2px(array.getFloat(R.styleable.VoiceAmplitudeView_amplitudeHeight, 10f)).toFloat()
        amplitudeColor = array.getColor(R.styleable.VoiceAmplitudeView_amplitudeColor, Color.GRAY)

        array.recycle()

        mPaint.isAntiAlias = true
        mPaint.color = amplitudeColor
        mPaint.style = Paint.Style.FILL
        mPaint.strokeCap = Paint.Cap.BUTT
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h

        caculateAmplitudeWidth()
        caculateHorDevide()
        checkAmplitudeHeight()
        caculateVerticalDevide()

        initAmplitude()
    }

    /**
     * 如果单个条形的宽 大于 均分的宽度， 手动根据均分宽度 赋值
     */
    private fun caculateAmplitudeWidth() {
        // Equal share of the width per bar, e.g. 300 px / 15 = 20 px, so the bars can never be
        // wider than their slots.
        val average = mWidth * 1f / waveCount
        if (amplitudeWidth > average) {
            amplitudeWidth = average
        }
        mPaint.strokeWidth = amplitudeWidth
    }

    /**
     * 计算条形之间的间距
     */
    private fun caculateHorDevide() {
        // Gap after each bar: the width left once all bars are placed, split fifteen ways. With
        // 300 px and 12 px bars it is (300 - 180) / 15 = 8; it is never negative because of the
        // cap above.
        horDevide = (mWidth - (amplitudeWidth * waveCount)) / waveCount
    }

    /**
     * 条形的最大高度，不能超过总高度的一半
     */
    private fun checkAmplitudeHeight() {
        // Keeping twice the height within mHeight keeps the bar tops at or below y = 0. Before
        // layout (mHeight 0) nothing is clamped; onSizeChanged checks again.
        if (mHeight > 0 && amplitudeHeight * 2 > mHeight) {
            amplitudeHeight = mHeight / 2f
        }
    }

    /**
     * 计算pairCount及垂直方向的分割值
     */
    private fun caculateVerticalDevide() {
        // ceil(15 / 2f) = 8, so verticalDevide is amplitudeHeight / 7.
        pairCount = ceil(waveCount / 2f).toInt()
        verticalDevide = amplitudeHeight / (pairCount - 1)
    }

    /**
     * 设置条形的最大高度
     */
    fun setAmplitudeHeight(height: Float) {
        // Existing bars keep the startY and initOffset built from the old height until the next
        // onSizeChanged, and a running animator keeps its old range.
        amplitudeHeight = height
        checkAmplitudeHeight()
        invalidate()
    }

    private var animator: ValueAnimator? = null

    fun start() {
        startDelay(0)
    }

    fun startDelay(delay: Long) {
        // A running animator is cancelled first, so a second start leaves only one.
        animator?.cancel()
        // 动画更新偏移值，每个条形 读取这个偏移值
        // 偏移值 会加上每个条形的初始偏移
        animator = ValueAnimator.ofFloat(0f, amplitudeHeight, 0f)
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.duration = 1000
        // Each 1000 ms cycle goes 0 → amplitudeHeight → 0 and then repeats until cancelled.
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val offset = animation.animatedValue as Float
                LogUtil.tag("VoiceAmplitudeView").d("offset:" + offset)
                this@VoiceAmplitudeView.rectArray?.forEach {
                    var newOffset = offset + it.initOffset
                    if (newOffset > amplitudeHeight) {  //最高不得超过 amplitudeHeight
                        // Folds sums above the maximum back down. With height 10, initOffset 10
                        // and offset 4, the sum 14 becomes 10 - 4 = 6.
                        newOffset = amplitudeHeight - newOffset % amplitudeHeight
                    }
                    it.amplitudeOffset = newOffset
                }
                this@VoiceAmplitudeView.invalidate()
            }
        })
        animator?.startDelay = delay
        animator!!.start()
    }

    fun stop() {
        animator?.cancel()
    }

    /**
     * 重置所有条形的偏移值为初始偏移值
     */
    fun reset() {
        // The heights stay where they are only once the animator is stopped, because a running
        // animator overwrites them on its next frame.
        rectArray?.forEach {
            it.amplitudeOffset = it.initOffset
        }
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    private fun initAmplitude() {
        rectArray = ArrayList()
        var currentStart = 0f
        // Offsets repeat every five bars as 1.0, 0.3, 0.5, 0.3, 0.5 of the height, so neighbouring
        // bars start at different heights.
        for (i in 1..waveCount) {
            // 初始偏移值
            val offset = when (i % 5) {
                0 -> amplitudeHeight * 0.5f
                1 -> amplitudeHeight * 1f
                2 -> amplitudeHeight * 0.3f
                3 -> amplitudeHeight * 0.5f
                4 -> amplitudeHeight * 0.3f
                else -> 0f
            }
            // The top sits amplitudeHeight above the centre, so a bar with offset 0 is 2 ×
            // amplitudeHeight tall.
            val amplitude = Amplitude(currentStart, (mHeight / 2f) - amplitudeHeight, offset)
            amplitude.index = i
            amplitude.amplitudeOffset = offset
            rectArray!!.add(amplitude)
            // Bars start at x = 0 and step one bar plus one gap, e.g. 20 px.
            currentStart += amplitudeWidth + horDevide
        }
    }

    /**
     * Rebuilds every bar from the current size and height, dropping the current offsets.
     */
    private fun resetEachAmplitude() {
        initAmplitude()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Before layout, no bars have been built.
        if (mWidth <= 0 || mHeight <= 0) {
            return
        }

        rectArray?.forEach {
            it.draw(canvas)
        }
    }


    /**
     * Reads amplitudeHeight, amplitudeWidth, mHeight and mPaint from the view at draw time, so
     * later changes to them show on the next draw.
     */
    inner class Amplitude(
            val startX: Float
            , val startY: Float
            , val initOffset: Float //每个条形有个初始偏移值
    ) {

        var amplitudeOffset = 0f
        private var bounds = RectF()
        var index = 0

        private fun fixOffset(): Float {
            var result = amplitudeOffset
            // Capping at height minus 2 leaves a fully shrunk bar 4 px tall.
            if (result >= amplitudeHeight) {
                result = amplitudeHeight - 2
            }
            return result
        }

        fun draw(canvas: Canvas?) {

            val tempOffset = fixOffset()
            // The top is startY + offset and the bottom is its mirror about the centre, so the
            // height is 2 × (amplitudeHeight - offset).
            bounds.set(startX, startY + tempOffset, startX + amplitudeWidth, mHeight - (startY + tempOffset))

            LogUtil.tag("Amplitude_$index").d("amplitudeOffset:$amplitudeOffset  offset:$tempOffset  height:${bounds.height()}  rect:$bounds")

            if (null != canvas) {
                canvas.drawRect(bounds, mPaint)
            }
        }
    }
}
