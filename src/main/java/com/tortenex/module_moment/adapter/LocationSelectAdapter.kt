/*
 * Lists location names as plain strings and passes the tapped name to a LocationSelectListener
 * given at construction. Callers replace the whole list through setData, which copies the strings
 * into the adapter's own list and redraws every row.
 */
package com.tortenex.module_moment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tortenex.module_moment.R

class LocationSelectAdapter(listener: LocationSelectListener) :
    RecyclerView.Adapter<LocationSelectAdapter.ViewHolder>() {
    var mData = ArrayList<String>()
    var mListener: LocationSelectListener = listener

    /**
     * The elements are copied into mData, so later changes to the caller's list are not seen until
     * setData is called again.
     */
    fun setData(data: ArrayList<String>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot set to false, the row's layout params come from the parent, but the
        // row is not added to it; RecyclerView adds it itself.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poi_search,parent, false ))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_location).text = mData[position]
        // The lambda captures the position this row was bound at and reads mData at tap time.
        holder.itemView.findViewById<ConstraintLayout>(R.id.cl_parent).setOnClickListener {
            mListener.onSelect(mData[position])
        }
    }

    /**
     * The holder caches no child views, so onBindViewHolder calls findViewById on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    interface LocationSelectListener {
        fun onSelect(name: String)
    }
}
