package com.tortenex.module_chat.vh

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tortenex.module_chat.R

public class ViewHolderFactory {

    /**
     * Shared across calls; each call overwrites it with the holder it builds.
     */
    lateinit var holder: RecyclerView.ViewHolder


    /**
     * Builds the view holder for one message view type, inflated against parent so layout params
     * come from the RecyclerView.
     */
    fun getInstance(
        parent: ViewGroup,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        viewType: Int
    ): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.getContext())

        // All view types except 80 inflate the same item_content layout and differ only in holder
        // class.
        when (viewType) {
            0 -> {
                // attachToRoot is false because RecyclerView attaches the item view itself;
                // attaching here would add it to the parent twice.
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageTextViewHolder(view)
            }

            48 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageAudioViewHolder(view)
            }

            32 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessagePicViewHolder(view)
            }

            64 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageWXCardViewHolder(view)

            }

            96 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageWXExcSendViewHolder(view)

            }

            112 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageWXExcAcceptViewHolder(view)

            }

            // Hint rows use their own layout instead of item_content.
            80 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_content_hint,
                    parent,
                    false
                )
                holder = MessageHintViewHolder(view)
            }

            144 -> {
                val view = inflater.inflate(
                    R.layout.message_adapter_item_content,
                    parent,
                    false
                )
                holder = MessageGiftViewHolder(view)
            }

        }

        // Only MessageEmptyHolder subclasses receive the adapter; other holders are returned as
        // built.
        if (holder is MessageEmptyHolder<*>) {
            (holder as MessageEmptyHolder<*>).setAdapter(adapter)
        }

        return holder
    }
}
