/*
 * Collects the profile fields a user fills in, as plain mutable fields with getters and setters.
 * The bean does no checks, so values such as birthday, height and weight are whatever text the
 * caller stored. The lists of strings and of LabelBean are held by reference and are null until
 * set, so callers must check them before iterating.
 */
package com.kd.base.model.mine;

import java.util.List;

/**
 * Profile data a user submits when completing or editing the profile.
 */
public class CompleteInfoLabelModel {

    private String uid;
    /**
     * gender is text here, while SelectorBean holds an int gender, so code moving a value between
     * the two must convert it.
     */
    private String gender;
    private String nickname;
    private String avatar;
    /**
     * birthday, height and weight are strings, so the bean validates no dates or ranges. For
     * example, SelectorBean's height text can be copied in without parsing.
     */
    private String birthday;
    private String height;
    private String weight;
    private String province;
    private String city;
    private String area;
    private String annualIncome;
    private String affection;
    private String wxNumber;
    /**
     * The accessors are isOpen and setOpen, so bean-style mapping sees a property named open
     * rather than isOpen.
     */
    private boolean isOpen;
    private String info;
    /**
     * expecteds, impressions, fates and photos are plain string lists, while myTags and hobbys
     * hold LabelBean items. Each setter keeps the list it is given, so later changes to that list
     * show through the getters.
     */
    private List<String> expecteds;
    private List<String> impressions;
    private List<String> fates;
    private List<String> photos;
    private List<LabelBean> myTags;
    /**
     * Spelled hobbys, so the accessors are getHobbys and setHobbys, and any mapping by name must
     * use that spelling.
     */
    private List<LabelBean> hobbys;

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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getAffection() {
        return affection;
    }

    public void setAffection(String affection) {
        this.affection = affection;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<String> getExpecteds() {
        return expecteds;
    }

    public void setExpecteds(List<String> expecteds) {
        this.expecteds = expecteds;
    }

    public List<String> getImpressions() {
        return impressions;
    }

    public void setImpressions(List<String> impressions) {
        this.impressions = impressions;
    }

    public List<String> getFates() {
        return fates;
    }

    public void setFates(List<String> fates) {
        this.fates = fates;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<LabelBean> getMyTags() {
        return myTags;
    }

    public void setMyTags(List<LabelBean> myTags) {
        this.myTags = myTags;
    }

    public List<LabelBean> getHobbys() {
        return hobbys;
    }

    public void setHobbys(List<LabelBean> hobbys) {
        this.hobbys = hobbys;
    }
}
