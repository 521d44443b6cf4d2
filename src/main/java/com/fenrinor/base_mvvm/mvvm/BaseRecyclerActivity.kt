/*
 * Activity base for paged lists. initViewData hands the subclass's layout manager, refresh header,
 * adapter, empty view and page fetcher to a SmartRecyclerView, then may start a refresh.
 * Subclasses supply these as abstract members and turn load-more, pull-to-refresh and the initial
 * refresh on or off with the open flags.
 */
package com.fenrinor.base_mvvm.mvvm

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.quararen.refresh.IEmptyView
import com.quararen.refresh.SmartRecyclerView
import com.scwang.smartrefresh.layout.api.RefreshHeader

abstract class BaseRecyclerActivity<T> : BaseVmActivity() {
    abstract val mSmartRecycler: SmartRecyclerView
    abstract val layoutManager: RecyclerView.LayoutManager
    abstract val adapter: BaseQuickAdapter<T, *>
    abstract val fetcherFuc: (page: Int) -> Unit
    abstract fun getEmptyView(): IEmptyView?
    abstract fun getGetRefreshHeader(): RefreshHeader
    /**
     * This is passed to setUp as the preload count.
     */
    protected val preLoadNumber = 1

    override fun initViewData() {
        mSmartRecycler.recyclerView.layoutManager = layoutManager
        mSmartRecycler.setReFreshHearfer(getGetRefreshHeader())
        mSmartRecycler.setUp(
            adapter,
            getEmptyView(), preLoadNumber,
            loadMoreNeed(), refreashNeed(),
            fetcherFuc
        )
        if (isRefreshAtOnStart()) {
            mSmartRecycler.startRefresh()
        }
    }

    open fun isRefreshAtOnStart(): Boolean {
        return true
    }

    open fun loadMoreNeed(): Boolean {
        return true
    }

    open fun refreashNeed(): Boolean {
        return true
    }

}
