/*
 * Holds the signed-in user's identity, session values and location as plain string fields, each
 * with a getter and setter and no validation. Every field is null until its setter runs, so
 * callers must handle null for any value not yet filled.
 */
package com.kd.base.model;

/**
 * The signed-in user as kept by UserInfoManager (stored as JSON) and sent in request headers.
 */
public class BasicUserInfo {

    /**
     * uid, gender and vip are strings, so compare them with string values and not with numbers.
     */
    private String uid;
    private String gender;
    private String nickname;
    private String avatar;
    /**
     * token and imSigin are stored like every other field, so anything that writes this object out
     * writes them too.
     */
    private String token;
    private String imSigin;
    private String vip;
    private String userName;
    private String province;
    private String city;
    private String area;
    /**
     * longitude and latitude are strings; parse them before any numeric use, and expect null when
     * no location was set.
     */
    private String longitude;
    private String latitude;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImSigin() {
        return imSigin;
    }

    public void setImSigin(String imSigin) {
        this.imSigin = imSigin;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
