/*
 * Base view holder for chat message rows, bound to one MessageInfo subtype. It keeps the item view
 * as rootView, the owning ChatAdapter and an optional click listener that subclasses call from
 * their handlers. Subclasses fill the row in layoutViews.
 */
package com.tortenex.module_chat.vh

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.kd.base.helper.im.bean.MessageInfo
import com.tortenex.module_chat.adapter.ChatAdapter
import com.tortenex.module_chat.inter.OnItemClickListener

abstract class MessageBaseHolder<T : MessageInfo> constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var mAdapter: ChatAdapter? = null
    abstract fun layoutViews(messageInfo: T, position: Int)
    var rootView: View
    var onItemClickListener: OnItemClickListener? = null

    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        // The cast throws if the adapter passed in is not a ChatAdapter.
        this.mAdapter = adapter as ChatAdapter
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }


    init {
        rootView = itemView
    }

}
