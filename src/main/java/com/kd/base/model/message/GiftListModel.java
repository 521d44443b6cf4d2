/*
 * One titled group of gifts, each a GiftModel, read and written through plain accessors.
 */
package com.kd.base.model.message;

import java.util.List;

public class GiftListModel {

    /**
     * detailList : [{"gifId":2,"name":"苹果","cost":598,"num":666,"mold":0},{"gifId":3,"name":"啤酒","cost":666,"num":666,"mold":0},{"gifId":1,"name":"玫瑰","costM":888,"cost":888,"num":0,"mold":1},{"gifId":7,"name":"口红","costM":888,"cost":888,"num":0,"mold":1},{"gifId":10,"name":"玩偶","costM":888,"cost":888,"num":0,"mold":1},{"gifId":12,"name":"钻戒","costM":888,"cost":888,"num":0,"mold":1},{"gifId":13,"name":"包包","costM":888,"cost":888,"num":0,"mold":1}]
     * title : 爱意
     */

    private List<GiftModel> detailList;
    private String title;

    /**
     * Stores the given list reference without copying, so later changes to that list show up here.
     */
    public void setDetailList(List<GiftModel> detailList) {
        this.detailList = detailList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the same list instance, or null if setDetailList was never called.
     */
    public List<GiftModel> getDetailList() {
        return detailList;
    }

    public String getTitle() {
        return title;
    }


}
