/*
 * Holds one blocked user as plain fields with getters and setters.
 */
package com.kd.base.model.mine;

/**
 * A blocked user; lastSequence is the paging cursor.
 */
public class BlackListBean {

    private String uid;
    private String avatar;
    private String nickname;
    /**
     * Stored per row as an int and 0 when absent. The cursor for the next page therefore has to be
     * read from a row, such as the last one fetched.
     */
    private int lastSequence;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getLastSequence() {
        return lastSequence;
    }

    public void setLastSequence(int lastSequence) {
        this.lastSequence = lastSequence;
    }
}
