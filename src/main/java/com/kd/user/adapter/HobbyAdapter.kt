/*
 * Renders grouped hobby labels: each outer row shows a group title and a nested, non-scrolling
 * chip list of that group's options, built by a fresh child adapter on every bind. Chip taps are
 * forwarded upward through mLinsnter with both the row position and the chip position. mLinsnter
 * is read at tap time, so it may be set at any point.
 */
package com.kd.user.adapter

import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.model.mine.HobbyBean
import com.kd.base.model.mine.LabelBean
import com.kd.base.weigdt.SpaceItemDecoration
import com.kd.user.R
import com.scwang.smartrefresh.layout.util.DensityUtil

class HobbyAdapter : BaseQuickAdapter<HobbyBean, BaseViewHolder>(R.layout.item_hobby, arrayListOf()) {

    /**
     * Receives the group row position, the chip position within the group and the tapped label.
     * Null means taps are ignored.
     */
    var mLinsnter: ((Int, Int, LabelBean) -> Unit)? = null

    /**
     * One pool is shared by every nested chip list, so chip views can be reused across groups.
     */
    val viewPool = RecyclerView.RecycledViewPool()
    override fun convert(helper: BaseViewHolder, item: HobbyBean) {
        val adapter = HobbyChildAdapter()
        helper.itemView.findViewById<RecyclerView>(R.id.child_rv).setRecycledViewPool(viewPool)
        helper.itemView.findViewById<RecyclerView>(R.id.child_rv).adapter = adapter
        helper.itemView.findViewById<RecyclerView>(R.id.child_rv).isNestedScrollingEnabled = false
        // Recycled rows keep their decorations, so adding one only when none exist stops the 10dp
        // spacing from stacking on each rebind.
        if (helper.itemView.findViewById<RecyclerView>(R.id.child_rv).itemDecorationCount == 0){
            helper.itemView.findViewById<RecyclerView>(R.id.child_rv)
                    .addItemDecoration(SpaceItemDecoration(DensityUtil.dp2px(10f)))
        }
        val manager = ChipsLayoutManager.newBuilder(mContext)
                .setChildGravity(Gravity.TOP)
                .setScrollingEnabled(false)
                .setMaxViewsInRow(Integer.MAX_VALUE)
                .setGravityResolver(ChipGravityResolver)
                .build()
        helper.itemView.findViewById<RecyclerView>(R.id.child_rv).layoutManager = manager
        adapter.setNewData(item.options)
        helper.itemView.findViewById<TextView>(R.id.label).text = item.group
        // Example: tapping the third chip of the second group calls mLinsnter with (1, 2, label).
        adapter.setOnChildClickListener { pos, it ->
            mLinsnter?.invoke(helper.adapterPosition, pos, it)
        }
    }

    fun setClickListener(linsnter: (Int, Int, LabelBean) -> Unit) {
        mLinsnter = linsnter
    }
}
