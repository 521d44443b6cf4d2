/*
 * A bottom dialog that lists caller-supplied strings in a RecyclerView and passes item taps to the
 * caller's listener. newInstance stores the strings in the arguments under "param", and
 * initViewData reads them back, binds the adapter and attaches the listener. addListener must be
 * called before the view is built, because the listener is copied into the adapter only once, in
 * initViewData. The cancel text only dismisses.
 */
package com.kd.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kd.base.R

class CommonBottomDialogFragment : BaseDialogFragment() {
    private val adapter: BottomDialogAdapter by lazy { BottomDialogAdapter() }
    private var mItemClickListener: BaseQuickAdapter.OnItemClickListener? = null

    init {
        applyGravityStyle(Gravity.BOTTOM)
        applyCancelable(true)
        applyAnimationStyle(R.style.bottomDialog)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_commonbottom
    }

    fun addListener(listener: BaseQuickAdapter.OnItemClickListener?) {
        mItemClickListener = listener
    }

    companion object {

        fun newInstance(params: ArrayList<String>): CommonBottomDialogFragment {
            val commonBottomDialogFragment = CommonBottomDialogFragment()
            val bundle = Bundle()
            bundle.putStringArrayList("param", params)
            commonBottomDialogFragment.arguments = bundle
            return commonBottomDialogFragment
        }
    }

    override fun initViewData() {
        val arguments = arguments
        // Without arguments the list stays unbound and empty, but the cancel button is still
        // wired.
        if (arguments != null) {
            val data = arguments.getStringArrayList("param")
            requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
                LinearLayoutManager(context)
            adapter.setNewData(data)
            adapter.onItemClickListener = mItemClickListener
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
    }

    /**
     * Each row shows one string in its content TextView.
     */
    class BottomDialogAdapter :
        BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.item_dialog_commonbottom, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.itemView.findViewById<TextView>(R.id.content).text = item
        }
    }
}
