/*
 * Holds the VIP remaining time, a gift-display flag, an unlock count and a VIP field, each read
 * and written through a getter and setter with no checks.
 */
package com.kd.base.model;

/**
 * 最近来访人和查询我的
 */
public class InterestInfoBean {
    //Vip剩余天数
    private String vipSurplus;
    //是否显示礼物
    private boolean isShowGift;
    /**
     * Unlike vipSurplus, which is a String, this count is an int, so it can be compared or
     * decremented directly.
     */
    private int unlockSurplus;
    private String vip;

    public boolean isShowGift() {
        return isShowGift;
    }

    /**
     * The setter name drops the "is" prefix, so bean-style accessors treat the property as
     * showGift.
     */
    public void setShowGift(boolean showGift) {
        isShowGift = showGift;
    }

    public int getUnlockSurplus() {
        return unlockSurplus;
    }

    public void setUnlockSurplus(int unlockSurplus) {
        this.unlockSurplus = unlockSurplus;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVipSurplus() {
        return vipSurplus;
    }

    public void setVipSurplus(String vipSurplus) {
        this.vipSurplus = vipSurplus;
    }
}
