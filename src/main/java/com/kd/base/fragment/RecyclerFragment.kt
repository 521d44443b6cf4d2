/*
 * Base list fragment that puts off loadData until both its view exists and it is marked visible,
 * and that supplies a classic refresh header and an empty view. For example, the view is created
 * (true, false) and nothing loads; then the visible hint arrives (true, true), loadData runs, and
 * both flags reset.
 */
package com.kd.base.fragment

import android.os.Bundle
import android.view.View
import com.fenrinor.base_mvvm.mvvm.BaseRecyclerFragment
import com.kd.base.weigdt.CommonEmptyView
import com.quararen.refresh.IEmptyView
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.header.ClassicsHeader

abstract class RecyclerFragment<T> : BaseRecyclerFragment<T>() {

    open fun loadData() {

    }

    /**
     * Both flags are cleared after each load, so loadData runs again only once the view is
     * recreated and the page is shown again.
     */
    private var isViewCreated = false
    private var isUIVisible = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        lazyLoad()
    }

    // loads data once both the view exists and the page is visible to the user
    private fun lazyLoad() {
        if (isViewCreated && isUIVisible) {
            loadData()
            isViewCreated = false
            isUIVisible = false
        }
    }

    /**
     * Either this or onViewCreated can come second, so both call lazyLoad, and the second one
     * triggers the load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isUIVisible = true
            lazyLoad()
        } else {
            isUIVisible = false
        }
    }

    override fun getGetRefreshHeader(): RefreshHeader = ClassicsHeader(context)


    /**
     * Built on first access with the fragment's context at that moment, then returned by
     * getEmptyView on every later call.
     */
    val emptyView: CommonEmptyView by lazy { CommonEmptyView(context) }

    override fun showLoading(toShow: Boolean) {

    }

    override fun getEmptyView(): IEmptyView? = emptyView

}
