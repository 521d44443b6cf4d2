// Stand-in for Baidu Map SDK's PoiResult (one page of a POI search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> allPoi;
    private int currentPageNum;
    private int currentPageCapacity;
    private int totalPoiNum;
    private int totalPageNum;

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getCurrentPageCapacity() {
        return currentPageCapacity;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    void setPage(List<PoiInfo> allPoi, int pageNum, int pageCapacity, int totalPoiNum) {
        this.allPoi = allPoi;
        this.currentPageNum = pageNum;
        this.currentPageCapacity = pageCapacity;
        this.totalPoiNum = totalPoiNum;
        this.totalPageNum = (totalPoiNum + pageCapacity - 1) / pageCapacity;
    }
}
