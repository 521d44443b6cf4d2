/*
 * Binds an image chat message: the image view is sized from the thumbnail's width and height, and
 * the thumbnail URL is loaded through GlideImageView with rounded corners. A tap opens the photo
 * list route with that single image, and a long press goes to the shared item listener. Layout
 * size and load size are worked out separately. getImageParams fits the longer side into
 * DEFAULT_MAX_SIZE, while the load override only scales narrow images up to that width.
 */
package com.tortenex.module_chat.vh

import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.kd.base.helper.im.bean.PicMessageInfo
import com.kd.base.weigdt.GlideImageView
import com.tortenex.lib_mediaplayer.model.ImgWatchWrap
import com.tortenex.module_chat.R
import com.quararen.prouter.PRouter

import java.util.ArrayList

class MessagePicViewHolder(itemView: View) : MessageContentHolder<PicMessageInfo>(itemView) {
    companion object {
        /**
         * Corner radius handed to Glide's RoundedCorners when the thumbnail is loaded.
         */
        private const val DEFAULT_RADIUS = 20
        /**
         * Target for the longer side of the view, and the fallback for any thumbnail dimension
         * that is 0.
         */
        private const val DEFAULT_MAX_SIZE = 440
    }

    init {
        // Points rootView at this item so the findViewById lookups below search it.
        rootView = itemView
    }

    override fun getLayout(): Int = R.layout.message_adapter_content_image

    override fun layoutViews(messageInfo: PicMessageInfo, position: Int) {
        super.layoutViews(messageInfo, position)
        // Clears the frame's background so the image shows without a bubble; nothing changes when
        // msgContentFrame is null.
        msgContentFrame?.background = null
        rootView.findViewById<GlideImageView>(R.id.content_image_iv)
            .layoutParams = getImageParams(rootView.findViewById<GlideImageView>(R.id.content_image_iv).layoutParams, messageInfo)
        rootView.findViewById<GlideImageView>(R.id.content_image_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val imgList = ArrayList<ImgWatchWrap>()
                val wrap = ImgWatchWrap().apply {
                    thumbnail = messageInfo.thump.picUrl
                    needShowButton = false
                }
                imgList.add(wrap)
                val postcard = ARouter.getInstance().build("/ImgList/photoList").apply {
                    withParcelableArrayList("img_lists", imgList)
                    // Position 0 selects the only image in the one-element list.
                    withInt("position", 0)
                }
                PRouter.openUrl(rootView.context, postcard)
            }

        })
        rootView.findViewById<GlideImageView>(R.id.content_image_iv)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    onItemClickListener?.onMessageLongClick(v, position, messageInfo)
                    // Returning true consumes the press, so the tap listener does not also fire.
                    return true
                }
            })
        var imgWidth = messageInfo.thump.imgWidth
        var imgHeight = messageInfo.thump.imgHeight
        // A missing dimension falls back to 440, so a thumbnail with both at 0 loads at 440x440.
        if (imgHeight == 0) {
            imgHeight = DEFAULT_MAX_SIZE
        }
        if (imgWidth == 0) {
            imgWidth = DEFAULT_MAX_SIZE
        }

        // Scale small images up to the default width, keeping the aspect ratio
        if (imgWidth < DEFAULT_MAX_SIZE) {
            // Example: a 220x110 thumbnail gives height 440/220*110 = 220 and width 440. Widths of
            // 440 or more are left as they are, so 1000x500 loads at 1000x500.
            imgHeight = (1f * DEFAULT_MAX_SIZE / imgWidth * imgHeight).toInt()
            imgWidth = DEFAULT_MAX_SIZE
        }

        rootView.findViewById<GlideImageView>(R.id.content_image_iv)
            .loadUrl(messageInfo.thump.picUrl, RequestOptions()
                .override(imgWidth, imgHeight)
                .transform(RoundedCorners(DEFAULT_RADIUS)))
    }

    private fun getImageParams(params: ViewGroup.LayoutParams, msg: PicMessageInfo?): ViewGroup.LayoutParams {
        // If either dimension is 0, the layout params come back unchanged and the view keeps its
        // layout size.
        if (msg == null || msg.thump == null || msg.thump.imgWidth == 0 || msg.thump.imgHeight == 0) {
            return params
        }

        // Example: 880x440 gives 440x220 and 300x600 gives 220x440. A square 500x500 takes the
        // else branch and gives 440x440. Integer division drops any remainder.
        if (msg.thump.imgWidth > msg.thump.imgHeight){
            params.width = DEFAULT_MAX_SIZE
            params.height = (DEFAULT_MAX_SIZE * msg.thump.imgHeight) / msg.thump.imgWidth
        }else{
            params.width = (DEFAULT_MAX_SIZE * msg.thump.imgWidth) / msg.thump.imgHeight
            params.height = DEFAULT_MAX_SIZE
        }
        return params
    }
}
