/*
 * Holds one banner page of the VIP screen: a title, a line of text and a picture reference, all
 * strings read and written through plain accessors with no checks.
 */
package com.kd.base.model.user;

/**
 * A VIP banner page.
 */
public class VipInfoModel {

    private String title;
    private String word;
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
