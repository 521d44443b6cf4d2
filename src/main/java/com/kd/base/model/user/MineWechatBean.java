/*
 * Holds four values for the user's WeChat view: two ints, authc and degree, and two strings,
 * vipType and wxNumber. Each is set and read through plain accessors with no checks, so unset
 * strings read as null and unset ints as 0.
 */
package com.kd.base.model.user;

/**
 * 我的微信bean
 */
public class MineWechatBean {

    private int authc;
    private int degree;
    private String vipType;
    private String wxNumber;

    public void setAuthc(int authc) {
        this.authc = authc;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public int getAuthc() {
        return authc;
    }

    public int getDegree() {
        return degree;
    }

    public String getVipType() {
        return vipType;
    }

    public String getWxNumber() {
        return wxNumber;
    }
}
