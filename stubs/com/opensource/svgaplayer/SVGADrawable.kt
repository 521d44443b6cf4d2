// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGADrawable (not served on Maven Central).
package com.opensource.svgaplayer

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** Draws one frame of an SVGA movie, scaled to fit its bounds and centred. */
class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {

    /** The frame drawn, 0 until frames - 1. */
    var currentFrame = 0
        internal set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    /** When true nothing is drawn. */
    var cleared = false
        internal set(value) {
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val matrix = Matrix()

    override fun draw(canvas: Canvas) {
        if (cleared || videoItem.videoWidth <= 0f || videoItem.videoHeight <= 0f) {
            return
        }
        val b = bounds
        // The movie is always fitted inside the bounds and centred here, whatever the view's scale
        // type, unlike SVGAPlayer, whose drawable follows the ImageView's scale type.
        val scale = minOf(b.width() / videoItem.videoWidth, b.height() / videoItem.videoHeight)
        val dx = b.left + (b.width() - videoItem.videoWidth * scale) / 2f
        val dy = b.top + (b.height() - videoItem.videoHeight * scale) / 2f
        for (sprite in videoItem.sprites) {
            val frame = sprite.frames.getOrNull(currentFrame) ?: continue
            val bitmap = videoItem.images[sprite.imageKey]
                ?: videoItem.images[sprite.imageKey.substringBeforeLast('.')] ?: continue
            if (frame.alpha <= 0f || frame.layout.width() <= 0f || frame.layout.height() <= 0f) {
                continue
            }
            // Screen = fit(viewBox) x frame transform x (bitmap placed in the frame layout).
            matrix.reset()
            matrix.postScale(frame.layout.width() / bitmap.width, frame.layout.height() / bitmap.height)
            matrix.postTranslate(frame.layout.left, frame.layout.top)
            matrix.postConcat(frame.transform)
            matrix.postScale(scale, scale)
            matrix.postTranslate(dx, dy)
            paint.alpha = (frame.alpha * 255).toInt().coerceIn(0, 255)
            canvas.drawBitmap(bitmap, matrix, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
