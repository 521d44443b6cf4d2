/*
 * Holds one man's row as plain mutable fields with getters and setters and no checks. Unset
 * Strings read as null and unset ints as 0.
 */
package com.kd.base.model;

/**
 * A man's row in the meet lists.
 */
public class ManMeetBean {

    private String uid;
    /**
     * Stored apart from uid and passed in and out unchanged; nothing here ties the two values
     * together.
     */
    private String imUser;
    private String nickname;
    private String avatar;
    private String city;
    private String area;
    private int age;
    /**
     * annualIncome and vip are text, so the bean keeps whatever the source sent, with no parsing
     * or range checks.
     */
    private String annualIncome;
    /**
     * An int that defaults to 0, so a row where it was never set cannot be told apart from one set
     * to 0.
     */
    private int heartbeat;
    private String vip;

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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
