/*
 * Makes a list look endless: while data is non-empty the count is Int.MAX_VALUE and each position
 * maps to data[position % size], so scrolling repeats the items.
 */
package com.tortenex.lib_mediaplayer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

abstract class VerticalAdapter<T>(res: Int) : BaseQuickAdapter<T, BaseViewHolder>(res, ArrayList()) {
    override fun getItemCount(): Int {
        if (data.isEmpty()) {
            return 0
        }
        return Int.MAX_VALUE
    }

    override fun getItemViewType(position: Int): Int {
        if (data.isEmpty()) {
            return 0
        }
        // With 4 items, position 10 uses index 10 % 4 = 2.
        return super.getItemViewType(position % data.size)
    }

    override fun getItem(position: Int): T? {
        if (data.isEmpty()) {
            return null
        }
        return data[position % data.size]
    }
}
