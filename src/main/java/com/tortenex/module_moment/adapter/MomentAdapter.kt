/*
 * Binds moment entries into list rows that show emoji-parsed text, location and distance, like and
 * comment counts, review status, and at most one media block. The media block is a single sized
 * image, a three-column image grid or a sized video player. convert first hides all three media
 * views and then reveals the one that fits the entry's type, because recycled rows keep the state
 * of their previous item. Each VideoHolder ties its player to the lifecycle owner and attaches one
 * DyVideoCtronller. Through AutoPlayItem, setActive starts muted playback and deactivate stops it.
 * Taps on the more, like, comment and row views go to the base adapter's child-click listener, and
 * image taps go to itemImgClick.
 */
package com.tortenex.module_moment.adapter

import android.annotation.SuppressLint
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.fenrinor.player.video.list.ListEngineManager
import com.kd.base.model.moment.MomentModel
import com.kd.base.util.floatFormat
import com.kd.base.weigdt.SpaceItemDecoration
import com.tortenex.module_moment.AutoPlayItem
import com.tortenex.module_moment.DyVideoCtronller
import com.tortenex.module_moment.R
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.emoji.EmotionHelper
import com.scwang.smartrefresh.layout.util.DensityUtil

/**
 * Holders use lifecycleOwner to register their players, and isMine decides in every bind whether
 * the flMore button is shown.
 */
class MomentAdapter constructor(
    val lifecycleOwner: LifecycleOwner,
    var isMine: Boolean
) : BaseQuickAdapter<MomentModel, MomentAdapter.VideoHolder>(
    R.layout.item_moment,
    mutableListOf()
) {

    /**
     * Receives the tapped moment and the image index: 0 for a single cover, or the grid position
     * when there are several images.
     */
    var itemImgClick: ((MomentModel, Int) -> Unit)? = null

    override fun setNewData(data: MutableList<MomentModel>?) {
        // ListEngineManager is detached before the base adapter replaces the list and refreshes
        // the rows.
        ListEngineManager.dettach()
        super.setNewData(data)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: VideoHolder, item: MomentModel) {

        item.let {
            // These ids are routed to the base adapter's item-child click listener. The item's
            // position identifies which moment was tapped.
            helper.addOnClickListener(R.id.flMore)
            helper.addOnClickListener(R.id.tvLike)
            helper.addOnClickListener(R.id.tvComment)
            helper.addOnClickListener(R.id.clItemMoment)
            // An empty location hides both labels. A distance of exactly 0.0 hides only the
            // distance label.
            if (it.location.isNotEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tv_location).text = it.location
                if (it.distance != 0.0) {
                    helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility =
                        View.VISIBLE
                    // Distances are treated as metres. For example, 2345 is divided into 2.345
                    // before floatFormat(…, 1) and gets a "km" suffix, while 850 is formatted as
                    // is with "m".
                    if (it.distance >= 1000) {
                        helper.itemView.findViewById<TextView>(R.id.tv_distance).text = "·" +
                            floatFormat(it.distance / 1000, 1) + "km"
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tv_distance).text =
                            "·" + floatFormat(it.distance, 1) + "m"
                    }
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility =
                        View.GONE
                }
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_location).visibility =
                    View.GONE
                helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility =
                    View.GONE
            }


            // All media views are hidden on every bind, so a row recycled from a video or image
            // item does not show stale media. An unknown type, an empty image list or a null video
            // url leaves all three hidden.
            helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
            helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                View.GONE
            when (it.type) {
                "TEXT_AND_PHOTO", "PHOTO" -> if (it.images.isNotEmpty()) {
                    if (it.images.isNotEmpty() && it.images.size == 1) {
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).visibility =
                            View.VISIBLE
                        var showWidth: Int = 0
                        var showHeight: Int = 0
                        when {
                            // A zero width or height falls back to a fixed 200x268 dp box, which
                            // also avoids dividing by zero in the ratio below.
                            it.images[0].width == 0.0 -> {
                                showWidth = ViewUtil.dip2px(200F)
                                showHeight = ViewUtil.dip2px(268F)
                            }
                            it.images[0].height == 0.0 -> {
                                showWidth = ViewUtil.dip2px(200F)
                                showHeight = ViewUtil.dip2px(268F)
                            }
                            else -> {
                                // Landscape images get 270 dp of width and portrait or square
                                // images get 200 dp.
                                showWidth = if (it.images[0].width > it.images[0].height) {
                                    ViewUtil.dip2px(270F)
                                } else {
                                    ViewUtil.dip2px(200F)
                                }
                                // The height keeps the aspect ratio, and the Int-by-Double
                                // division is truncated by toInt. A 1920x1080 image gives 270 dp /
                                // 1.78 ≈ 151 dp high, and a 1080x1920 image gives 200 dp / 0.5625
                                // ≈ 355 dp.
                                showHeight =
                                    (showWidth / (it.images[0].width / it.images[0].height)).toInt()
                            }
                        }
                        val params = helper.itemView.findViewById<ImageView>(R.id.ivCover).layoutParams

                        params.width = showWidth
                        params.height = showHeight
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).layoutParams = params

                        if (showWidth > showHeight) {
                            Glide.with(mContext)
                                .load(it.images[0].url)
                                .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
                        } else {
                            // Very tall images are capped. A 1000x3000 image gives 200 by 600 dp,
                            // a ratio of 0.33 below 0.45, so its height is set to 444 dp. Both
                            // branches load the same url, and only this cap differs.
                            val realSize = showWidth.toFloat() / showHeight
                            if (realSize < 0.45F) {
                                params.height = ViewUtil.dip2px(444F)
                                helper.itemView.findViewById<ImageView>(R.id.ivCover).layoutParams =
                                    params
                            }
                            Glide.with(mContext)
                                .load(it.images[0].url)
                                .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
                        }

                        // The listener is replaced on each bind so that it captures the current
                        // item.
                        helper.itemView.findViewById<ImageView>(R.id.ivCover)
                            .setOnClickListener {
                                itemImgClick?.invoke(item, 0)
                            }

                    } else if (it.images.isNotEmpty() && it.images.size > 1) {
                        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)
                            .apply {
                                visibility = View.VISIBLE
                                // The adapter, layout manager and spacing decoration are created
                                // only the first time a RecyclerView is bound. Redoing this on
                                // recycled rows would stack extra decorations. The data and the
                                // click lambda below are replaced on every bind, so they always
                                // refer to the current moment.
                                if (adapter == null) {
                                    adapter =
                                        ImgAdapter()
                                    isNestedScrollingEnabled = false
                                    layoutManager = GridLayoutManager(mContext, 3)
                                    addItemDecoration(
                                        SpaceItemDecoration(
                                            DensityUtil.dp2px(
                                                5F
                                            )
                                        )
                                    )
                                }

                                (adapter as ImgAdapter).setNewData(it.images)
                                (adapter as ImgAdapter).itemImgClick = { pos ->
                                    itemImgClick?.invoke(item, pos)
                                }
                            }
                    }
                }

                "TEXT_AND_VIDEO", "VIDEO" -> if (it.video.url != null) {
                    // The video box is sized like the image box, from the video's own width and
                    // height.
                    helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                        .visibility = View.VISIBLE
                    var showWidth = 0
                    var showHeight = 0
                    when {
                        it.video.width == 0.0 -> {
                            showWidth = ViewUtil.dip2px(200F)
                            showHeight = ViewUtil.dip2px(268F)
                        }
                        it.video.height == 0.0 -> {
                            showWidth = ViewUtil.dip2px(200F)
                            showHeight = ViewUtil.dip2px(268F)
                        }
                        else -> {
                            showWidth = if (it.video.width > it.video.height) {
                                ViewUtil.dip2px(270F)
                            } else {
                                ViewUtil.dip2px(200F)
                            }
                            showHeight =
                                (showWidth / (it.video.width / it.video.height)).toInt()
                        }
                    }
                    // A landscape result is forced back to 200x268 dp. For example, 1920x1080
                    // first gives 270 by 151 dp and then becomes 200 by 268 dp, so the player box
                    // is never wider than tall.
                    if (showWidth > showHeight) {
                        showWidth = ViewUtil.dip2px(200F)
                        showHeight = ViewUtil.dip2px(268F)
                    }
                    val params =  helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                        .layoutParams
                    params.width = showWidth
                    params.height = showHeight
                    helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                        .layoutParams = params

                    // The player is set up with the parsed url on each bind, and the holder's
                    // controller is given the duration for its display.
                    helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                        .setUp(Uri.parse(it.video.url))
                    helper.videoCtrl.convert(it.video.duration)
                }
            }

            // Emoji codes in the content are converted to spans using the application context.
            helper.itemView.findViewById<TextView>(R.id.tvContent).text =
                EmotionHelper.parseEmojiText(
                    AppCache.getContext(), SpannableStringBuilder(it.content)
                )

            // An empty count string shows the placeholder label instead of a number.
            if (it.likeCount.isNotEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tvLike).text = it.likeCount
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvLike).setText(R.string.dynamic_like)
            }
            if (it.messageCount.isNotEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tvComment).text = it.messageCount
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvComment).setText(R.string.dynamic_comment)
            }
            // The like view's selected state mirrors isLike, so a recycled row does not keep the
            // previous item's state.
            helper.itemView.findViewById<TextView>(R.id.tvLike).isSelected = it.isLike

            // Status "AUDIT" shows the reviewing label. Any other value, including null, hides it.
            if (it.status.equals("AUDIT")) {
                helper.itemView.findViewById<TextView>(R.id.tvReViewing).visibility =
                    View.VISIBLE
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvReViewing).visibility =
                    View.GONE
            }

            // A "FAIL" status greys the content background. Passing 0 clears the background so
            // recycled rows lose the grey.
            if (it.status.equals("FAIL")) {
                helper.itemView.findViewById<TextView>(R.id.tvContent)
                    .setBackgroundResource(R.color.ffe5e5e5)
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvContent).setBackgroundResource(0)
            }
            helper.itemView.findViewById<TextView>(R.id.time).text = it.createTime
            helper.itemView.findViewById<TextView>(R.id.year).text = it.year
            if (isMine) {
                helper.itemView.findViewById<FrameLayout>(R.id.flMore).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<FrameLayout>(R.id.flMore).visibility = View.GONE
            }
        }
    }

    /**
     * Each holder's player is wired up once when the holder is created, not on every bind.
     */
    inner class VideoHolder(view: View) : BaseViewHolder(view), AutoPlayItem {

        /**
         * One controller per holder is reused across binds. convert(duration) in the adapter
         * refreshes it for each item.
         */
        val videoCtrl: DyVideoCtronller = DyVideoCtronller(view.context)

        init {
            // The player observes lifecycleOwner's lifecycle from holder creation onward, so it
            // receives that owner's lifecycle events.
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).addController(videoCtrl)
        }

        /**
         * Returns the player view, even for rows whose player is hidden.
         */
        override fun getAutoplayView(): View {
            return itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
        }

        override fun deactivate() {
            // Rows without video keep the player hidden, so stop is only called on rows showing a
            // video.
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility == View.VISIBLE){
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).stop()
            }
        }


        override fun setActive() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility == View.VISIBLE) {
                // An already playing player is left alone. Otherwise it is attached for autoplay
                // and its volume is set to 0, so autoplay is muted.
                if (!itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying){
                    itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).attchAutoPlay()
                    itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0f)
                }
            }
        }
    }
}
