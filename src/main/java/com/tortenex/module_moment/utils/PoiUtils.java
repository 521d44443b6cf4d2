/*
 * Wraps a Baidu map PoiSearch for keyword searches of places. The constructor creates the search
 * instance, poiSearch registers this object as its result listener and starts a search, and the
 * results come back through the OnGetPoiSearchResultListener callbacks below. destroy releases the
 * instance.
 */
package com.tortenex.module_moment.utils;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.kd.base.model.LocationBean;

import java.util.List;

public class PoiUtils implements OnGetPoiSearchResultListener {

    private Context context;

    private OnLocationListener listener;


    private PoiSearch mPoiSearch;


    /**
     * Callback contract for owners of this helper: a list of place names, or a LocationBean.
     */
    public interface OnLocationListener {

        void onPoiRetrieval(List<String> poiName);

        void onLocation(LocationBean bean);

    }

    public PoiUtils(Context context, OnLocationListener listener) {
        this.listener = listener;
        this.context = context;
        // The PoiSearch instance belongs to this helper and lives until destroy().
        mPoiSearch = PoiSearch.newInstance();
    }

    /**
     * 关键词检索
     */
    public void poiSearch(String keyword, LocationBean bean) {
        // Setting the listener before each search routes that search's results to this object.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The city is fixed and cityLimit(true) keeps results inside it, whatever the bean passed
        // in.
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city("杭州")
                .keyword(keyword)
                .pageNum(1)
                .cityLimit(true)
                .scope(1));
    }

    /**
     * Call once when the owner goes away; poiSearch must not be called after this.
     */
    public void destroy() {
        mPoiSearch.destroy();
    }

    /**
     * Null results and results with any error code (not found, network, key) return early; only
     * NO_ERROR results reach getAllPoi.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        //获取POI检索结果

        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        List<PoiInfo> pois = result.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
        }
    }

    /**
     * The interface requires both detail-result overloads and the indoor callback; all three are
     * left empty.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        //获取Place详情页检索结果

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }


}
