/*
 * Binds a list of photo items, showing each photo plainly when the uid set through setUid equals
 * UserInfoManager.userId, and otherwise appending item.obscure to the url for items whose
 * isShowShade is set. Row clicks are passed to the single listener set through
 * setOnItemClickListener.
 */
package com.kd.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.helper.UserInfoManager
import com.kd.base.model.UserDetailPhotoBean
import com.kd.user.R
import kotlinx.android.synthetic.main.user_item_detail_photo.view.*

class UserDetailPhotoAdapter : BaseQuickAdapter<UserDetailPhotoBean, BaseViewHolder>(R.layout.user_item_detail_photo, arrayListOf()) {
    // Starts empty and is read on every bind, so setUid must run before rows bind; rows already
    // bound keep their branch until they are bound again.
    private var uid: String = ""
    private var onItemClickListener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: UserDetailPhotoBean) {
        if (uid == UserInfoManager.userId) {
            helper.itemView.iv_shade_photo.noShade()
            helper.itemView.iv_shade_photo.showContent(item.url)
        } else {
            // Shaded items skip noShade, and showContent gets the url with obscure appended, so
            // "a.jpg" plus suffix "x" becomes "a.jpgx".
            if (item.isShowShade) {
                helper.itemView.iv_shade_photo.showContent("${item.url}${item.obscure}")
            } else {
                helper.itemView.iv_shade_photo.noShade()
                helper.itemView.iv_shade_photo.showContent(item.url)
            }
        }

        helper.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not at bind time, so it follows
            // later moves of the row and is RecyclerView.NO_POSITION (-1) while the row is
            // detached.
            onItemClickListener?.onItemClick(item, helper.adapterPosition)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setUid(uid: String) {
        this.uid = uid
    }

    interface OnItemClickListener {
        fun onItemClick(item: UserDetailPhotoBean?, position: Int)
    }
}
