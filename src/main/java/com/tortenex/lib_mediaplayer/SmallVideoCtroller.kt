/*
 * The overlay drawn over one video page. A full-size cover image sits underneath and a centred 56
 * dp play icon sits above it. As an IController, it receives state changes from the player it is
 * attached to. Playing hides both views, paused shows the play icon, and error or stop returns to
 * the cover. convet is called per item to load that item's cover before playback starts.
 */
package com.tortenex.lib_mediaplayer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.fenrinor.player.video.IVideoPlayer
import com.fenrinor.player.video.contronller.IController
import com.tortenex.lib_mediaplayer.model.PlayAble

/**
 * The overlay of one video page: the cover until the video plays, and a play mark while it is
 * paused.
 */
class SmallVideoCtroller @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IController {

    private var mPlayer: IVideoPlayer? = null
    /**
     * FIT_CENTER keeps the whole cover visible at its aspect ratio.
     */
    private val ivCover = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private val ivPlay = ImageView(context).apply {
        setImageResource(R.drawable.icon_play)
        visibility = View.GONE
    }

    init {
        addView(ivCover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // 56 dp converted to pixels, for example 154 px at density 2.75.
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(ivPlay, LayoutParams(size, size, Gravity.CENTER))
    }

    /**
     * Shows the item's cover, or a frame of the video itself when it has none.
     */
    fun convet(item: PlayAble) {
        ivCover.visibility = View.VISIBLE
        ivPlay.visibility = View.GONE
        // Glide loads the play URL when there is no cover and uses a frame of the video as the
        // image.
        Glide.with(context).load(item.getVideoCover() ?: item.getPlayUrl()).into(ivCover)
    }

    override fun getView(): View = this

    override fun attach(player: IVideoPlayer) {
        super.attach(player)
        mPlayer = player
    }

    override fun detach() {
        mPlayer = null
        // Detaching returns the overlay to its cover state, ready for the next player.
        reset()
    }

    override fun onPlayStateChanged(status: Int) {
        when (status) {
            IVideoPlayer.STATE_PLAYING -> {
                ivCover.visibility = View.GONE
                ivPlay.visibility = View.GONE
            }
            // Pausing shows only the play icon, and the cover stays hidden over the paused frame.
            IVideoPlayer.STATE_PAUSED -> ivPlay.visibility = View.VISIBLE
            // Other states leave the overlay as it is.
            IVideoPlayer.STATE_ERROR, IVideoPlayer.STATE_STOPPED -> reset()
        }
    }

    override fun onPlayModeChanged(model: Int) {
    }

    override fun reset() {
        ivCover.visibility = View.VISIBLE
        ivPlay.visibility = View.GONE
    }
}
