/*
 * Binds feed items into list rows: an author header, optional location and distance, like and
 * comment counters, emoji-parsed text, and a media area chosen by item.type. The media area is an
 * inline video player, a single sized image, or a 3-column image grid. Child clicks are registered
 * with BaseQuickAdapter so the hosting screen handles them, while image taps open a photo list
 * route from here. Each VideoHolder attaches its own controller to its player and registers that
 * player with the supplied LifecycleOwner. An auto-play scroller drives playback through setActive
 * and deactivate. Rows are recycled, so the type branches reset the visibility of the three media
 * views.
 */
package com.tortenex.module_home.fragment

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.home.SquareBean
import com.kd.base.model.moment.UploadFeedBean
import com.kd.base.util.floatFormat
import com.kd.base.weigdt.GlideImageView
import com.kd.base.weigdt.SpaceItemDecoration
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.tortenex.module_home.R
import com.tortenex.module_moment.AutoPlayItem
import com.tortenex.module_moment.DyVideoCtronller
import com.tortenex.module_moment.adapter.ImgDetailAdapter
import com.quararen.prouter.PRouter
import com.quararen.ut.AppCache
import com.quararen.ut.ViewUtil
import com.galmeto.emoji.EmotionHelper
import com.scwang.smartrefresh.layout.util.DensityUtil

/**
 * The lifecycleOwner is used only by VideoHolder, which ties every created player to that owner's
 * lifecycle.
 */
class SquareAdapter(val lifecycleOwner: LifecycleOwner) :
    BaseQuickAdapter<SquareBean, SquareAdapter.VideoHolder>(
        R.layout.item_square,
        ArrayList<SquareBean>()
    ) {

    /**
     * Called for every bind of a recycled row, so every view state set here must be set on each
     * path, or it keeps the previous item's value.
     */
    override fun convert(helper: VideoHolder, item: SquareBean) {

        // These ids are reported to the adapter's child click listener set by the host; this
        // adapter does not handle them itself.
        helper.addOnClickListener(R.id.flMore)
        helper.addOnClickListener(R.id.tvLike)
        helper.addOnClickListener(R.id.tvComment)
        helper.addOnClickListener(R.id.cl_parent)
        helper.addOnClickListener(R.id.cover)
        helper.itemView.findViewById<GlideImageView>(R.id.cover).loadCircleUrl(item.avatar)
        helper.itemView.findViewById<TextView>(R.id.nickName).text = item.nickname  //昵称
        helper.itemView.findViewById<TextView>(R.id.time).text = item.createTime

        // Distance is shown only alongside a location, and a distance of exactly 0.0 hides it.
        if (item.location.isNotEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tv_location).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_location).text = item.location
            if(item.distance!=0.0){
                helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility = View.VISIBLE
                // For example, 2500 is divided to 2.5, formatted with floatFormat(1) and shown
                // with "·" and "km"; 850 stays in metres as "·…m".
                if (item.distance >= 1000) {
                    helper.itemView.findViewById<TextView>(R.id.tv_distance).text =
                        "·${(item.distance / 1000).floatFormat(1)}km"
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tv_distance).text =
                        "·${item.distance.floatFormat(1)}m"
                }
            }else{
                helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility = View.GONE
            }
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_location).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_distance).visibility = View.GONE
        }


        // An empty count string shows the placeholder text resource instead of a number.
        if (item.likeCount.isNotEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tvLike).text = item.likeCount.toString()
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvLike).setText(R.string.dynamic_like)
        }
        // The selected state reflects whether the current user liked the item, so the drawable
        // selector can show it.
        helper.itemView.findViewById<TextView>(R.id.tvLike).isSelected = item.isIsLike
        if (item.messageCount.isNotEmpty()) {
            helper.itemView.findViewById<TextView>(R.id.tvComment).text =
                item.messageCount.toString()
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvComment).setText(R.string.dynamic_comment)
        }
        // "more" (delete) is offered on one's own moments only
        helper.itemView.findViewById<FrameLayout>(R.id.flMore).visibility =
            if (item.createUid.toString() == UserInfoManager.getUserId()) View.VISIBLE else View.GONE

        // Emoji codes in the content are turned into spans before display.
        helper.itemView.findViewById<TextView>(R.id.tvContent).text =
            EmotionHelper.parseEmojiText(
                AppCache.getContext(),
                SpannableStringBuilder(item.content)
            )

        // A type not listed here leaves the media views as the recycled row had them.
        when (item.type) {
            "TEXT_AND_VIDEO", "VIDEO" -> {
                if (null != item.video.url) {
                    helper.itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
                    helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                        View.GONE
                    helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                        View.VISIBLE

                    // The box width depends on orientation: 270dp for landscape and 200dp
                    // otherwise. Height follows the aspect ratio, and the box falls back to
                    // 200x268dp when the size is unknown.
                    var width = 0
                    var height = 0
                    if (item.video.width != 0.0 && item.video.height != 0.0) {
                        width = if (item.video.width > item.video.height) {
                            ViewUtil.dip2px(270f)
                        } else {
                            ViewUtil.dip2px(200f)
                        }
                        // For a 1920x1080 video the width is 270dp, and the height is 270dp/1.78,
                        // about 152dp. The check below then turns this into 200x268dp, so every
                        // landscape video ends up in the portrait box.
                        height = (width / (item.video.width / item.video.height)).toInt()
                    } else {
                        width = ViewUtil.dip2px(200f)
                        height = ViewUtil.dip2px(268f)
                    }
                    if (width > height) {
                        width = ViewUtil.dip2px(200f)
                        height = ViewUtil.dip2px(268f)
                    }

                    val layoutParams =
                        helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams
                    layoutParams.width = width
                    layoutParams.height = height
                    helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams =
                        layoutParams
                    helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                        .setUp(Uri.parse(item.video.url))

                    // Passes the duration to this holder's controller so it can show it before
                    // playback.
                    helper.videoCtrl.convert(item.video.duration)
                }
            }
            "TEXT_AND_PHOTO", "PHOTO" -> {
                helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                    View.GONE
                if (item.images.isNotEmpty()) {
                    // For a single image, the view is sized from the image's own width and height.
                    if (item.images.isNotEmpty() && item.images.size == 1) { //单张图片处理 （动态计算View的宽高）
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.GONE
                        var width = 0
                        var height = 0
                        if (item.images[0].width != 0.0 && item.images[0].height != 0.0) {
                            width = if (item.images[0].width > item.images[0].height) {
                                ViewUtil.dip2px(270f)
                            } else {
                                ViewUtil.dip2px(200f)
                            }
                            // For example, a 1200x800 image gets 270dp width and a 180dp height; a
                            // 600x1800 image gets 200dp width and a 600dp height.
                            height = (width / (item.images[0].width / item.images[0].height)).toInt()
                        } else {
                            width = ViewUtil.dip2px(200f)
                            height = ViewUtil.dip2px(268f)
                        }
                        val layoutParams =
                            helper.itemView.findViewById<ImageView>(R.id.ivCover).layoutParams
                        layoutParams.width = width
                        layoutParams.height = height
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).layoutParams =
                            layoutParams
                        if (width > height) {  //横图
                            Glide.with(mContext).load(item.images[0].url)
                                .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
                        } else {
                            // For the 600x1800 case, 200/600 is about 0.33, which is below 0.45,
                            // so the height is capped at 444dp. Because the cap is in dp, the
                            // ratio check is not affected by screen density.
                            if ((width.toFloat() / height.toFloat()) < 0.45f) { //超长图限制高度
                                layoutParams.height = ViewUtil.dip2px(444f)
                                helper.itemView.findViewById<ImageView>(R.id.ivCover).layoutParams =
                                    layoutParams
                            }
                            Glide.with(mContext).load(item.images[0].url)
                                .into(helper.itemView.findViewById<ImageView>(R.id.ivCover))
                        }


                        // A tap on the single image opens the viewer at index 0.
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).setOnClickListener {
                            checkPhoto(item.images, 0)
                        }

                    } else if (item.images.isNotEmpty() && item.images.size > 1) { ////多张彩图处理
                        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
                        // The grid is set up only the first time a holder is bound. Repeating
                        // addItemDecoration on later binds would stack the spacing.
                        if (helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
                            helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                                ImgDetailAdapter()
                            helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)
                                .isNestedScrollingEnabled = false
                            helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                                GridLayoutManager(mContext, 3)
                            helper.itemView.findViewById<RecyclerView>(R.id.recyclerView)
                                .addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
                        }

                        (helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgDetailAdapter).setNewData(
                            item.images
                        )

                        (helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter as ImgDetailAdapter).setItemImgClick {
                            // The grid adapter reports the tapped index, which becomes the
                            // viewer's start position.
                            checkPhoto(item.images, it)
                        }


                    }
                }

            }
            "TEXT" -> {
                // Text-only rows hide all three media views.
                helper.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility =
                    View.GONE
                helper.itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
                helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility =
                    View.GONE
            }
        }

    }

    /**
     * Wraps each image URL as a thumbnail with the viewer's button turned off, then opens the
     * photo list route with the list and start index.
     */
    private fun checkPhoto(images: List<UploadFeedBean>, position: Int) {
        val imgWatchWraps = arrayListOf<ImgWatchWrap>()
        images.forEach {
            imgWatchWraps.add(ImgWatchWrap().apply {
                this.thumbnail = it.url
                this.needShowButton = false
            })
        }
        // The extras "img_lists" and "position" are the keys the route's receiver reads.
        val postcard = ARouter.getInstance()
            .build("/ImgList/photoList").withParcelableArrayList(
                "img_lists",
                imgWatchWraps
            ).withInt("position", position)

        // Navigation goes through PRouter with this adapter's context rather than calling
        // navigation on the postcard directly.
        PRouter.openUrl(mContext, postcard)
    }


    /**
     * The holder is inner so it can reach lifecycleOwner and mContext, and it implements
     * AutoPlayItem for the scroller.
     */
    inner class VideoHolder(view: View) : BaseViewHolder(view), AutoPlayItem {


        /**
         * There is one controller per holder, created once and reused for every item bound to this
         * row.
         */
        val videoCtrl = DyVideoCtronller(mContext)

        init {
            // Registration happens once per holder, so the player follows the owner's lifecycle
            // for as long as the holder exists.
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).addController(videoCtrl)

        }

        override fun getAutoplayView(): View = itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)

        /**
         * Rows without video have the player hidden, so there is nothing to stop.
         */
        override fun deactivate() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).stop()
        }

        /**
         * This skips hidden players and players that are already running, so repeated activation
         * during scrolling does not restart playback.
         */
        override fun setActive() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isPlaying) {
                return
            }
            // Auto-play always starts muted.
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).attchAutoPlay()
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setVolume(0F)
        }

    }


}
