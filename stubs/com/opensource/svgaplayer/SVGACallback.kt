// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGACallback (not served on Maven Central).
package com.opensource.svgaplayer

/** Playback events of an SVGAImageView. */
interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
