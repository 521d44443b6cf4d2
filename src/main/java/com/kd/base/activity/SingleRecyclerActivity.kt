package com.kd.base.activity

import com.kd.base.R
import com.quararen.refresh.SmartRecyclerView

/**
 * Description: 只有一个列表的Activity
 */
abstract class SingleRecyclerActivity<T>: RecyclerActivity<T>() {


    /**
     * Looked up on first access, so it needs the layout from getLayoutId already set. An absent
     * id fails on first access.
     */
    override val mSmartRecycler: SmartRecyclerView by lazy {
        findViewById<SmartRecyclerView>(R.id.smartRecycler)
    }


    override fun getLayoutId(): Int {
        return R.layout.frame_layout_smartrecycler
    }


}
