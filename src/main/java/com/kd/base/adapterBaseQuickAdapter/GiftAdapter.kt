/*
 * Shows gifts as rows with a name, a price followed by the gold label, and an image, and keeps at
 * most one gift selected. Each click clears the previously selected gift, toggles the clicked one,
 * refreshes both rows, and reports the change to the listener before prePosition moves. A row
 * bound as selected shows its shade and plays the scale animation, but only if initAnimation ran
 * earlier. An unselected row hides the shade and stops the animation.
 */
package com.kd.base.adapterBaseQuickAdapter

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.message.GiftModel
import com.kd.base.weigdt.GlideImageView
import com.tortenex.module_chat.R

class GiftAdapter : BaseQuickAdapter<GiftModel, BaseViewHolder>(R.layout.item_gift, ArrayList()) {

    /**
     * Adapter position of the last clicked row, or -1 until the first click. It keeps that
     * position even after the row is toggled off. Example: clicking row 3 and then row 5 clears
     * row 3, sends (5, 3, gift) to the listener, and leaves 5 here.
     */
    var prePosition: Int = -1

    private var mLinsnter: ((Int, Int, GiftModel) -> Unit)? = null

    fun setMLinsnter(linsnter: (Int, Int, GiftModel) -> Unit) {
        mLinsnter = linsnter
    }

    private lateinit var animation: Animation

    fun initAnimation(context: Context) {
        animation = AnimationUtils.loadAnimation(context, R.anim.gift_select_scale_anim)
    }

    override fun convert(helper: BaseViewHolder, item: GiftModel) {
        helper.apply {
            itemView.findViewById<TextView>(R.id.gift_name).text = item.name
            itemView.findViewById<TextView>(R.id.gift_price).text =
                item.price.toString() + mContext.getString(R.string.gold)
            itemView.findViewById<GlideImageView>(R.id.gift_iv).loadUrl(item.img)
            itemView.setOnClickListener {
                // Skipped on the first click and when the same row is clicked again, so a repeat
                // click only toggles that row off below.
                if (prePosition != -1 && (adapterPosition != prePosition)) {
                    getItem(prePosition)?.let {
                        it.isSelect = false
                        notifyItemChanged(prePosition, 0)
                    }
                }
                item.apply { isSelect = !isSelect }
                notifyItemChanged(adapterPosition, 0)
                mLinsnter?.invoke(adapterPosition, prePosition, item)
                prePosition = adapterPosition
            }
            if (item.isSelect) {
                itemView.findViewById<ImageView>(R.id.shade).visibility = View.VISIBLE
                if (::animation.isInitialized){
                    itemView.findViewById<GlideImageView>(R.id.gift_iv).startAnimation(animation)
                    animation.start()
                }
            } else {
                itemView.findViewById<GlideImageView>(R.id.gift_iv).clearAnimation()
                itemView.findViewById<ImageView>(R.id.shade).visibility = View.INVISIBLE
            }
        }
    }
}
