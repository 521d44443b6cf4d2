// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGAVideoEntity (not served on Maven Central).
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

/**
 * A decoded SVGA movie: canvas size, frame rate, frame count, the bitmaps by key and, per
 * sprite, the alpha, layout and transform of every frame. Vector shapes are not kept.
 */
class SVGAVideoEntity internal constructor(
    val videoWidth: Float,
    val videoHeight: Float,
    val fps: Int,
    val frames: Int,
    internal val images: Map<String, Bitmap>,
    internal val sprites: List<Sprite>
) {
    internal class Sprite(val imageKey: String, val frames: List<Frame>)

    internal class Frame(val alpha: Float, val layout: RectF, val transform: Matrix)
}
