/*
 * Binds WatchAble items to item_watch rows and loads each cover URL as a bitmap into the row's
 * PhotoView. The placeholder comes from WatchHelper's current source, so no placeholder is set
 * when no source is held. Subclasses add views to the cover container through addCoverLayout.
 */
package com.fenrinor.mediawatch

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader

open class AbsWatchAdapter() : BaseQuickAdapter<WatchAble, BaseViewHolder>(R.layout.item_watch, ArrayList<WatchAble>()) {
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        // This runs only when a holder is created, not on each bind, so views added by
        // addCoverLayout stay with the holder through recycling.
        holder.itemView.findViewById<FrameLayout>(R.id.flCoverContent).let {
            addCoverLayout(it)
        }

        return holder
    }

    override fun convert(helper: BaseViewHolder, item: WatchAble) {
        // A recycled holder's earlier load may finish late: only the holder's current item is shown.
        helper.itemView.setTag(R.id.picture_view, item)
        ImageLoader.with(mContext).apply {
            WatchHelper.mSource?.let {
                // Only a positive resource id is used, so the default of -1 leaves no placeholder.
                if (it.placeImg > 0) this.placeHolder(it.placeImg)
            }
        }.url(item.getCoverImg()).asBitmap(object : ImageLoadListener {
            override fun onSuccess(bitmap: Bitmap) {

                if (helper.itemView.getTag(R.id.picture_view) === item) {
                    helper.itemView.findViewById<PhotoView>(R.id.picture_view).setImageBitmap(bitmap)
                }

            }

            override fun onFailed(e: Throwable?) {
            }

        })
    }

    open fun addCoverLayout(parent: ViewGroup) {

    }

}
