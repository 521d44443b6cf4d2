/*
 * Holds one user as plain mutable fields with getters and setters, with no checks or derived
 * values. Unset Strings read as null and unset ints as 0.
 */
package com.kd.base.model.message;

/**
 * A user I hearted. distance is in metres, as text.
 */
public class MyHeartModel {

    private String uid;
    /**
     * imUser is kept apart from uid, as in ManMeetBean, and nothing here derives one from the
     * other.
     */
    private String imUser;
    private String avatar;
    private String nickname;
    /**
     * gender and vip are text, so a reader compares them as strings, and the bean holds any value
     * the source sends.
     */
    private String gender;
    private int age;
    private String city;
    private String area;
    private String distance;
    private String vip;
    /**
     * authc is an int that defaults to 0, so a missing value cannot be told apart from an explicit
     * 0.
     */
    private int authc;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getAuthc() {
        return authc;
    }

    public void setAuthc(int authc) {
        this.authc = authc;
    }
}
