/*
 * Holds one user entry for the search screen: sixteen fields of identity, profile, location and
 * status data, each set and read by a plain accessor with no checks. Identifiers and status come
 * in both forms: uid, vip and gender are strings, while id, age, birthday, authc and unlock are
 * ints. Unset strings read as null and unset ints as 0.
 */
package com.kd.base.model.user;

/**
 * 搜索界面实体
 */
public class SearchBean {

    private int age;
    private String appVer;
    private String area;
    private int authc;
    private String avatar;
    /**
     * Stored as an int, not a date type, and the class never converts between birthday and age, so
     * the two can disagree when set separately.
     */
    private int birthday;
    private String city;
    /**
     * Kept as text; DistanceUtil.format parses such a string as metres and gives an empty string
     * when it is not a number.
     */
    private String distance;
    private String gender;
    /**
     * Separate from uid: id is an int, uid is a string, and neither setter reads or updates the
     * other.
     */
    private int id;
    private String imUser;
    private String nickname;
    private String province;
    private String uid;
    private int unlock;
    private String vip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setUnlock(int unlock) {
        this.unlock = unlock;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setAuthc(int authc) {
        this.authc = authc;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public int getUnlock() {
        return unlock;
    }

    public String getGender() {
        return gender;
    }

    public String getDistance() {
        return distance;
    }

    public String getCity() {
        return city;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getProvince() {
        return province;
    }

    public int getAuthc() {
        return authc;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImUser() {
        return imUser;
    }

    public String getVip() {
        return vip;
    }

    public int getAge() {
        return age;
    }
}
