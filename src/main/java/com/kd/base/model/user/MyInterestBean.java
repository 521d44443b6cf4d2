/*
 * Carries counters, badge strings and a rights type for one user id, each stored and returned
 * as-is by a setter and getter pair. Nothing bounds the counts or ties them to each other, so
 * negative values pass through unchanged. Ints default to 0 and strings to null.
 */
package com.kd.base.model.user;

/**
 * 我的心动bean
 */
public class MyInterestBean {

    private int replyCount;
    private String rightsType;
    private String exchangeWeChatBadge;
    /**
     * Kept apart from weChatCount: the class stores both and never derives one from the other.
     */
    private int exchangeWeChatCount;
    private int unLockPhotoCount;
    private int weChatCount;
    /**
     * This field and userId also appear, with the same int types, in PassivityUnlockBean.
     */
    private int beReplyCount;
    private int userId;
    /**
     * Spelled weChartBadge, unlike exchangeWeChatBadge, and both of its accessors keep that
     * spelling, so any name-based mapping sees this form.
     */
    private String weChartBadge;

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setRightsType(String rightsType) {
        this.rightsType = rightsType;
    }

    public void setExchangeWeChatBadge(String exchangeWeChatBadge) {
        this.exchangeWeChatBadge = exchangeWeChatBadge;
    }

    public void setExchangeWeChatCount(int exchangeWeChatCount) {
        this.exchangeWeChatCount = exchangeWeChatCount;
    }

    public void setUnLockPhotoCount(int unLockPhotoCount) {
        this.unLockPhotoCount = unLockPhotoCount;
    }

    public void setWeChatCount(int weChatCount) {
        this.weChatCount = weChatCount;
    }

    public void setBeReplyCount(int beReplyCount) {
        this.beReplyCount = beReplyCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWeChartBadge(String weChartBadge) {
        this.weChartBadge = weChartBadge;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getRightsType() {
        return rightsType;
    }

    public String getExchangeWeChatBadge() {
        return exchangeWeChatBadge;
    }

    public int getExchangeWeChatCount() {
        return exchangeWeChatCount;
    }

    public int getUnLockPhotoCount() {
        return unLockPhotoCount;
    }

    public int getWeChatCount() {
        return weChatCount;
    }

    public int getBeReplyCount() {
        return beReplyCount;
    }

    public int getUserId() {
        return userId;
    }

    public String getWeChartBadge() {
        return weChartBadge;
    }
}
