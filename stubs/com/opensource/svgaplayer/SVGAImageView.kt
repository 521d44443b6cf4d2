// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGAImageView (not served on Maven Central).
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/** An ImageView that plays the SVGADrawable set on it. */
open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** How many times the movie plays; 0 or less repeats forever. */
    var loops = 0

    /** Whether the movie disappears when playback ends. */
    var clearsAfterStop = true

    var callback: SVGACallback? = null

    private var animator: ValueAnimator? = null

    /** Plays the SVGADrawable from its first frame. */
    fun startAnimation() {
        val svgaDrawable = drawable as? SVGADrawable ?: return
        animator?.cancel()
        val video = svgaDrawable.videoItem
        if (video.frames <= 0 || video.fps <= 0) {
            return
        }
        svgaDrawable.cleared = false
        svgaDrawable.currentFrame = 0
        val animator = ValueAnimator.ofInt(0, video.frames - 1)
        animator.interpolator = LinearInterpolator()
        animator.duration = video.frames * 1000L / video.fps
        animator.repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
        animator.addUpdateListener {
            val frame = it.animatedValue as Int
            svgaDrawable.currentFrame = frame
            callback?.onStep(frame, (frame + 1).toDouble() / video.frames)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false

            override fun onAnimationRepeat(animation: Animator) {
                callback?.onRepeat()
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (canceled) {
                    return
                }
                if (clearsAfterStop) {
                    svgaDrawable.cleared = true
                }
                callback?.onFinished()
            }
        })
        this.animator = animator
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
