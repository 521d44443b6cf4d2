/*
 * Holds the summary shown on the Mine tab: two user ids, nickname, avatar, gender and VIP text, an
 * int flag, the completion degree and whether to prompt for missing data. Every field is plain
 * storage behind its accessor pair, with no checks or derived values.
 */
package com.kd.base.model.user;

/**
 * Summary for the Mine tab. degree is the profile completion in percent; isBounced asks for missing data.
 */
public class MineBean {

    private String uid;
    private String uuid;
    private String nickname;
    private String avatar;
    private String gender;
    private String vip;
    private int authc;
    /**
     * Not clamped here; for example 60 fills a progress bar with a maximum of 100 to 60%.
     */
    private int degree;
    /**
     * Field isBounced gives accessors isBounced and setBounced; the default false means no prompt.
     */
    private boolean isBounced;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public boolean isBounced() {
        return isBounced;
    }

    public void setBounced(boolean isBounced) {
        this.isBounced = isBounced;
    }
}
