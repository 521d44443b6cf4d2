/*
 * Holds one liker of a moment, the user id and avatar image, both strings set and read through
 * plain accessors.
 */
package com.kd.base.model.moment;

/**
 * A like on a moment.
 */
public class LikeModel {

    private String userId;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
