/*
 * Holds the conversation list adapter and tells it which rows changed, read or added or removed.
 * Callers pass positions in the adapter's data list, and each update method shifts them by one
 * because the list shows a header row first. With no adapter attached, every call does nothing and
 * list is null.
 */
package com.tortenex.module_chat.mamager

import com.kd.base.model.message.ConversationItem
import com.tortenex.module_chat.adapter.ConversationListAdapter

/**
 * 消息列表的数据提供者，和改变 Adapter 的数据
 *
 */
class ConversationProvider {

    var mAdapter: ConversationListAdapter? = null

    val list: MutableList<ConversationItem>?
        get() = mAdapter?.data


    fun attachAdapter(adapter: ConversationListAdapter) {
        this.mAdapter = adapter
    }

    fun updateData() {
        mAdapter?.notifyDataSetChanged()
    }

    // 列表有一个头部，位置需要偏移 1
    fun updateItemChange(position: Int) {
        mAdapter?.notifyItemChanged(position + 1)

    }

    fun updateItemInsert(position: Int) {
        mAdapter?.notifyItemInserted(position + 1)

    }


    fun updateItemRemoved(position: Int) {
        mAdapter?.notifyItemRemoved(position + 1)
        // After a removal the rows that follow shift up, so the rows from the removed slot to the
        // end are rebound; with 5 items left and position 2, rows 3 through 5 are refreshed.
        mAdapter?.data?.size?.let { size ->
            mAdapter?.notifyItemRangeChanged(position + 1, size - position)
        }
    }
}
