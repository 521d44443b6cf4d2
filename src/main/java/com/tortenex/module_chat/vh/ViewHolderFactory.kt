/*
 * Turns a chat message view type into a RecyclerView view holder by inflating a row layout under
 * the parent and wrapping it in the holder class for that type. The result is stored in the shared
 * holder field, then given the adapter if it is a MessageEmptyHolder, then returned. An adapter's
 * onCreateViewHolder is expected to call getInstance once for each new row.
 */
package com.tortenex.module_chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.kd.base.helper.im.bean.MessageInfo
import com.tortenex.module_chat.R

public class ViewHolderFactory {

    /**
     * Overwritten on every getInstance call. A viewType that no branch matches returns the
     * previous call's holder, or throws UninitializedPropertyAccessException if no call has set it
     * yet.
     */
    lateinit var holder: RecyclerView.ViewHolder


    fun getInstance(
        parent: ViewGroup,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Inflating with the parent's context gives the row the same theme as the RecyclerView.
        val inflater = LayoutInflater.from(parent.getContext())

        // All view types except the hint inflate the same item_content layout and differ only in holder
        // class.
        when (viewType) {
            MessageInfo.MSG_TYPE_TEXT -> {
                // Passing parent with attachToRoot false lets the parent's layout params apply
                // without adding the view; RecyclerView attaches the row itself later.
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageTextViewHolder(view)
            }

            MessageInfo.MSG_TYPE_AUDIO -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageAudioViewHolder(view)
            }

            MessageInfo.MSG_TYPE_IMAGE -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessagePicViewHolder(view)
            }

            MessageInfo.MSG_TYPE_CARD -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageWXCardViewHolder(view)

            }

            MessageInfo.MSG_TYPE_WXEXC_SEND -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageWXExcSendViewHolder(view)

            }

            MessageInfo.MSG_TYPE_WXEXC_ACCEPT -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageWXExcAcceptViewHolder(view)

            }

            // Hint rows use a separate layout and skip the shared item_content frame.
            MessageInfo.MSG_TYPE_HINT -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_content_hint,
                    parent,
                    false
                )
                holder = MessageHintViewHolder(view)
            }

            MessageInfo.MSG_TYPE_GIFT -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageGiftViewHolder(view)
            }

        }

        // Holder is a mutable property, so Kotlin cannot smart-cast it and needs the explicit
        // cast. Holders of any other type are returned without the adapter.
        if (holder is MessageEmptyHolder<*>) {
            (holder as MessageEmptyHolder<*>).setAdapter(adapter)
        }

        return holder
    }
}
