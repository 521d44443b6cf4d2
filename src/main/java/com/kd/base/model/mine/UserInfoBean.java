/*
 * Holds the user's own profile as the edit screen loads and saves it: basic fields, location,
 * income and relationship text, contact number with its visibility flag, the completion degree and
 * four tag lists. Most scalar fields, including height and weight, are strings, so any numeric use
 * needs parsing by the caller. The list getters return the stored list itself, so changing an
 * entry's selection changes this bean.
 */
package com.kd.base.model.mine;

import java.util.List;

/**
 * The user's own profile for the edit screen. birthday is in seconds, as text.
 */
public class UserInfoBean {

    private String nickname;
    private String avatar;
    private String gender;
    /**
     * Parse it and multiply by 1000 before passing it to Date or Calendar, which count
     * milliseconds; for example "946684800" becomes 946684800000.
     */
    private String birthday;
    private String height;
    private String weight;
    private String province;
    private String city;
    private String area;
    private String annualIncome;
    private String affection;
    private String intro;
    private String wxNumber;
    /**
     * A boolean field named isOpen, so its accessors are isOpen and setOpen rather than isIsOpen.
     */
    private boolean isOpen;
    private int degree;
    /**
     * tags and fates hold EditLabelBean items with key, value and an int flag, while myTags and
     * hobbys below hold LabelBean items with name, code and groupCode; the two shapes are not
     * interchangeable.
     */
    private List<EditLabelBean> tags;
    private List<EditLabelBean> fates;
    private List<LabelBean> myTags;
    /**
     * Any of these four lists stays null until set, so iterate only after a null check.
     */
    private List<LabelBean> hobbys;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public List<EditLabelBean> getTags() {
        return tags;
    }

    public void setTags(List<EditLabelBean> tags) {
        this.tags = tags;
    }

    public List<EditLabelBean> getFates() {
        return fates;
    }

    public void setFates(List<EditLabelBean> fates) {
        this.fates = fates;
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
