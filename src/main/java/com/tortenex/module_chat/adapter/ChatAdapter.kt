package com.tortenex.module_chat.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.kd.base.helper.im.bean.MessageInfo
import com.tortenex.module_chat.inter.OnItemClickListener
import com.tortenex.module_chat.vh.MessageBaseHolder
import com.tortenex.module_chat.vh.ViewHolderFactory

/**
 * The messages of one chat, oldest first. The view type of a row is its message's msgType.
 */
class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mDataSource: MutableList<MessageInfo> = ArrayList()

    private var itemClickListener: OnItemClickListener? = null

    /**
     * A page of history, oldest first: it goes before the rows already shown.
     */
    fun setDataSource(list: List<MessageInfo>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        mDataSource.addAll(0, list)
        // Row 0 shows its time and the old first row may now hide it, so all rows are rebound.
        notifyDataSetChanged()
    }

    /** A message sent or received now: it goes last. */
    fun updateNewMessageCome(messageInfo: MessageInfo) {
        mDataSource.add(messageInfo)
        notifyItemInserted(mDataSource.size - 1)
    }

    /** Rebinds the row of a message whose send status changed. */
    fun updateSelfSendMessageStatus(messageInfo: MessageInfo) {
        val position = mDataSource.indexOf(messageInfo)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    fun getItem(position: Int): MessageInfo? = mDataSource.getOrNull(position)

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int = mDataSource[position].msgType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ViewHolderFactory().getInstance(parent, this, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val messageHolder = holder as MessageBaseHolder<MessageInfo>
        messageHolder.setItemClickListener(itemClickListener)
        messageHolder.layoutViews(mDataSource[position], position)
    }

    override fun getItemCount(): Int = mDataSource.size
}
