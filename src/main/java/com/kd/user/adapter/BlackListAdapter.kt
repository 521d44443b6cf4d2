/*
 * Binds each blocked-user entry to a row showing a circular avatar and nickname. Tapping the row
 * routes to the user detail page with that entry's uid. The relieve button is left to the
 * adapter's item-child click listener.
 */
package com.kd.user.adapter

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.mine.BlackListBean
import com.kd.base.weigdt.GlideImageView
import com.kd.user.R
import com.quararen.prouter.PRouter

class BlackListAdapter : BaseQuickAdapter<BlackListBean, BaseViewHolder>(R.layout.user_item_blacklist, arrayListOf()) {


    override fun convert(helper: BaseViewHolder, item: BlackListBean) {
        helper.getView<GlideImageView>(R.id.iv_face).loadCircleUrl(item.avatar)
        helper.getView<TextView>(R.id.tv_name).text = item.nickname

        // The listener is reset on every bind, so a recycled row always opens the uid of its
        // current item.
        helper.itemView.setOnClickListener { _ ->
            PRouter.openUrl(
                helper.itemView.context,
                ARouter.getInstance()
                    .build("/user/detail")
                    .withString("uid", item.uid.toString())
            )
        }

        helper.addOnClickListener(R.id.tv_relieve)
    }
}
