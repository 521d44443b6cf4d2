/*
 * Holds a reply count and a user id as two ints with plain accessors, the same pair MyInterestBean
 * carries; both read 0 until set.
 */
package com.kd.base.model.user;

public class PassivityUnlockBean {

    private int beReplyCount;
    private int userId;

    public void setBeReplyCount(int beReplyCount) {
        this.beReplyCount = beReplyCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBeReplyCount() {
        return beReplyCount;
    }

    public int getUserId() {
        return userId;
    }
}
