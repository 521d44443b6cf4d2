/*
 * Holds one card of the meet lists as plain mutable fields with getters and setters. Nothing is
 * checked or derived, so each value is whatever the last setter or deserializer stored. Reference
 * fields are null and the int and boolean fields are 0 and false until set.
 */
package com.kd.base.model;

import java.util.List;

/**
 * A woman's card in the meet lists. distance is in metres, as text.
 */
public class FemaleMeetBean {

    private String uid;
    private String nickname;
    private String avatar;
    private String obscure;
    private String cover;
    /**
     * tags and photos are kept by reference. The setter stores the given list and the getter
     * returns that same list, so a change made through either is seen by both, and either list may
     * be null.
     */
    private List<String> tags;
    private String city;
    private String area;
    private int age;
    /**
     * Kept as a String, so this bean does no arithmetic on it. A value such as "1500" has to be
     * parsed by the reader before it can be compared or formatted.
     */
    private String distance;
    private List<String> photos;
    private int unlock;
    private int authc;
    /**
     * By bean accessor naming, isOpen() and setOpen() expose this field as a property named open,
     * while the field itself is named isOpen. A mapper that goes by fields and one that goes by
     * accessors would therefore use different keys.
     */
    private boolean isOpen;
    private int online;
    private String latestOnline;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getObscure() {
        return obscure;
    }

    public void setObscure(String obscure) {
        this.obscure = obscure;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getUnlock() {
        return unlock;
    }

    public void setUnlock(int unlock) {
        this.unlock = unlock;
    }

    public int getAuthc() {
        return authc;
    }

    public void setAuthc(int authc) {
        this.authc = authc;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getLatestOnline() {
        return latestOnline;
    }

    public void setLatestOnline(String latestOnline) {
        this.latestOnline = latestOnline;
    }
}
