/*
 * Carries a picker's input and result as plain mutable fields with getters and setters. The bean
 * does no checking, so which fields matter depends on type and on the code that fills it. Unset
 * ints read as 0 and unset references as null.
 */
package com.kd.base.model;

import java.util.Date;

/**
 * What a SelectorUtil picker shows and returns. type picks the picker; options1-3 are the wheel positions.
 */
public class SelectorBean {

    private int type;
    private int gender;
    /**
     * options1 to options3 are held apart from the province, city and region text. Setting one
     * does not update the other, so callers must keep each position and its name in step.
     */
    private int options1;
    private int options2;
    private int options3;
    private String province;
    private String city;
    private String region;
    private String content;
    private String height;
    /**
     * Spelled weigh, so its accessors are getWeigh and setWeigh, and any code or mapping that uses
     * this field must use that spelling.
     */
    private String weigh;
    /**
     * Stored by reference: the getter returns the same mutable Date the setter got, so changing
     * that Date later also changes this bean.
     */
    private Date date;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getOptions1() {
        return options1;
    }

    public void setOptions1(int options1) {
        this.options1 = options1;
    }

    public int getOptions2() {
        return options2;
    }

    public void setOptions2(int options2) {
        this.options2 = options2;
    }

    public int getOptions3() {
        return options3;
    }

    public void setOptions3(int options3) {
        this.options3 = options3;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeigh() {
        return weigh;
    }

    public void setWeigh(String weigh) {
        this.weigh = weigh;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
