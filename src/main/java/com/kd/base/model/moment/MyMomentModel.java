/*
 * Holds the header shown above the user's own moments: avatar, nickname and the unread message
 * count. The count is a string, so a badge check needs parsing first, for example "3" to 3.
 */
package com.kd.base.model.moment;

/**
 * Header of the user's own moments: avatar, name and unread message count.
 */
public class MyMomentModel {

    private String avatar;
    private String nickName;
    private String messageCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }
}
