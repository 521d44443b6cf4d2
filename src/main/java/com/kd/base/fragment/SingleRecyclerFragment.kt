/*
 * List fragment with a fixed layout whose SmartRecyclerView is looked up by id on first access, so
 * the view must exist by then.
 */
package com.kd.base.fragment

import com.kd.base.R
import com.quararen.refresh.SmartRecyclerView

abstract class SingleRecyclerFragment<T> : RecyclerFragment<T>() {

    override fun getLayoutId(): Int = R.layout.frame_layout_smartrecycler

    override val mSmartRecycler: SmartRecyclerView by lazy { view!!.findViewById<SmartRecyclerView>(R.id.smartRecycler) }

}
