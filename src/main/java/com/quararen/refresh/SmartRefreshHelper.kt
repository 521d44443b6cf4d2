package com.quararen.refresh

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * Pages a list: pull-to-refresh on the SmartRefreshLayout fetches page 0, the adapter's load-more
 * fetches the next page. The caller answers each fetch with onFetchDataFinish or onFetchDataError.
 * A page shorter than dataLimit ends loading more.
 */
class SmartRefreshHelper<T>(
    val adapter: BaseQuickAdapter<T, *>,
    private val recyclerView: RecyclerView,
    private val refreshLayout: SmartRefreshLayout,
    private val emptyView: IEmptyView?,
    private val dataLimit: Int,
    private val isEnableLoadMore: Boolean,
    private val isEnableEmptyView: Boolean,
    private val fetcher: (page: Int) -> Unit
) {
    // Last page shown, and the page asked for by the fetch in flight.
    private var currentPage = 0
    private var fetchingPage = 0

    init {
        if (recyclerView.adapter !== adapter) {
            recyclerView.adapter = adapter
        }
        // Load-more is the adapter's footer, not the layout's.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        if (isEnableLoadMore) {
            adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    fetchingPage = currentPage + 1
                    fetcher(fetchingPage)
                }
            }, recyclerView)
        }
        if (isEnableEmptyView && emptyView != null) {
            adapter.setEmptyView(emptyView.getContentView())
        }
    }

    /**
     * Fetches page 0; its result replaces the list.
     */
    fun refresh() {
        fetchingPage = 0
        fetcher(fetchingPage)
    }

    /**
     * Shows a fetched page. isNoMore (or a page shorter than dataLimit) ends loading more;
     * goneIfNoData then hides the adapter's "no more" footer.
     */
    fun onFetchDataFinish(data: List<T>?, goneIfNoData: Boolean, isNoMore: Boolean = false) {
        val list = data ?: emptyList()
        if (fetchingPage == 0) {
            adapter.setNewData(ArrayList(list))
            refreshLayout.finishRefresh()
        } else {
            adapter.addData(list)
        }
        currentPage = fetchingPage
        if (isEnableLoadMore) {
            if (isNoMore || list.size < dataLimit) {
                adapter.loadMoreEnd(goneIfNoData)
            } else {
                adapter.loadMoreComplete()
            }
        }
        showEmpty(IEmptyView.NODATA)
    }

    /**
     * Ends the fetch in flight without data; the rows already shown stay.
     */
    fun onFetchDataError() {
        if (fetchingPage == 0) {
            refreshLayout.finishRefresh()
        } else if (isEnableLoadMore) {
            adapter.loadMoreFail()
        }
        showEmpty(IEmptyView.NETWORK_ERROR)
    }

    private fun showEmpty(type: Int) {
        if (!isEnableEmptyView || emptyView == null) {
            return
        }
        emptyView.setErrorType(if (adapter.data.isEmpty()) type else IEmptyView.HIDE_LAYOUT)
    }
}
