/*
 * Builds a FrameLayout holding a SmartRefreshLayout that wraps a RecyclerView, all created in code
 * and filling the parent. setUp creates a SmartRefreshHelper over that pair and the adapter. The
 * refresh and fetch-result methods forward to the helper and do nothing until setUp has run. The
 * callback given to setUp receives a page number, and the caller answers each fetch with
 * onFetchDataFinish or onFetchDataError.
 */
package com.quararen.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A RecyclerView inside a SmartRefreshLayout, paged by a SmartRefreshHelper once setUp is called.
 */
public class SmartRecyclerView extends FrameLayout {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Typed as Object so one field can hold a helper for any row type; it stays null until setUp.
     */
    private SmartRefreshHelper<Object> helper;

    public SmartRecyclerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SmartRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the children exist however the view is created.
     */
    private void init(Context context) {
        smartRefreshLayout = new SmartRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        smartRefreshLayout.addView(recyclerView, new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(smartRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getSmartRefreshLayout() {
        return smartRefreshLayout;
    }

    public void setReFreshHearfer(RefreshHeader header) {
        smartRefreshLayout.setRefreshHeader(header);
    }

    /**
     * Binds the adapter; onRefreshLoadMore gets page 0 on refresh and the next page on load-more.
     * A page with fewer than pageSize rows ends loading more.
     */
    @SuppressWarnings("unchecked")
    public <T> void setUp(BaseQuickAdapter<T, ?> adapter, @Nullable IEmptyView emptyView, int pageSize,
                          boolean loadMoreEnable, boolean refreshEnable,
                          Function1<? super Integer, Unit> onRefreshLoadMore) {
        // Only pull-to-refresh is switched here; the helper turns off the layout's own load-more
        // and uses the adapter's footer instead.
        smartRefreshLayout.setEnableRefresh(refreshEnable);
        // The double cast erases T so the adapter fits the Object-typed helper. Passing emptyView
        // != null turns the empty view on only when one is given.
        helper = new SmartRefreshHelper<>((BaseQuickAdapter<Object, ?>) (BaseQuickAdapter<?, ?>) adapter,
                recyclerView, smartRefreshLayout, emptyView, pageSize, loadMoreEnable, emptyView != null,
                onRefreshLoadMore);
    }

    /**
     * Fetches page 0; does nothing before setUp.
     */
    public void startRefresh() {
        if (helper != null) {
            helper.refresh();
        }
    }

    /**
     * isNoMore is false here, so only a page shorter than pageSize ends loading more.
     */
    public void onFetchDataFinish(List<?> data, boolean goneIfNoData) {
        onFetchDataFinish(data, goneIfNoData, false);
    }

    @SuppressWarnings("unchecked")
    public void onFetchDataFinish(List<?> data, boolean goneIfNoData, boolean isNoMore) {
        if (helper != null) {
            // The unchecked cast matches the helper's Object type, and the helper treats a null
            // list as empty.
            helper.onFetchDataFinish((List<Object>) data, goneIfNoData, isNoMore);
        }
    }

    public void onFetchDataError() {
        if (helper != null) {
            helper.onFetchDataError();
        }
    }
}
