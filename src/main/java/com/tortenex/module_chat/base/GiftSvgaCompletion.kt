/*
 * Plays a parsed gift SVGA animation once in the fragment's giftSvgaPlayer view and clears it when
 * playback finishes. Each step looks the view up again through fragment.view!!, so it throws if
 * the fragment has no view when parsing completes.
 */
package com.tortenex.module_chat.base

import com.tortenex.module_chat.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class GiftSvgaCompletion(private val fragment: BaseChatFragment, private val url: String) : SVGAParser.ParseCompletion {
    override fun onComplete(videoItem: SVGAVideoEntity) {
        val svgaDrawable = SVGADrawable(videoItem)
        // A single loop means onFinished fires after one pass.
        fragment.view!!.findViewById<SVGAImageView>(R.id.giftSvgaPlayer).loops = 1
        fragment.view!!.findViewById<SVGAImageView>(R.id.giftSvgaPlayer).setImageDrawable(svgaDrawable)
        fragment.view!!.findViewById<SVGAImageView>(R.id.giftSvgaPlayer).startAnimation()
        fragment.view!!.findViewById<SVGAImageView>(R.id.giftSvgaPlayer).clearsAfterStop = true
        // Only onFinished does work; the other callbacks are left empty.
        fragment.view!!.findViewById<SVGAImageView>(R.id.giftSvgaPlayer).callback = object : SVGACallback {
            override fun onFinished() {
                fragment.view!!.findViewById<SVGAImageView>(R.id.giftSvgaPlayer).clearAnimation()
            }

            override fun onRepeat() {
            }

            override fun onPause() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

        }
    }

    /**
     * A failed parse leaves the player untouched.
     */
    override fun onError() {
    }

}
