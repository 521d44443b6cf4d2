/*
 * Holds one feed post as plain mutable fields with getters and setters; nothing is derived or
 * checked. Media sits in video and images, both typed as UploadFeedBean, next to a text type field
 * that the bean never consults. Keeping these consistent is up to whoever fills the bean.
 */
package com.kd.base.model.home;

import com.kd.base.model.moment.UploadFeedBean;
import java.util.List;

/**
 * A post in the plaza feed. distance is in metres.
 */
public class SquareBean {

    /**
     * The post has both an int fid and a String feedId. The bean keeps them independently and
     * never converts one into the other.
     */
    private int fid;
    private String feedId;
    private int createUid;
    private String avatar;
    private String nickname;
    private String createTime;
    private String location;
    /**
     * A double, unlike the String distances in FemaleMeetBean and MyHeartModel, so a value such as
     * 1234.5 keeps its fraction. Formatting it for display is left to the reader.
     */
    private double distance;
    private String content;
    private String type;
    private UploadFeedBean video;
    private List<UploadFeedBean> images;
    /**
     * The accessors are isIsLike and setIsLike, which by bean naming map to a property called
     * isLike, the same as the field name.
     */
    private boolean isLike;
    /**
     * likeCount and messageCount are text. To change one, a caller must parse it, for example "12"
     * to 12, add one to get 13, and write back "13".
     */
    private String likeCount;
    private String messageCount;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getCreateUid() {
        return createUid;
    }

    public void setCreateUid(int createUid) {
        this.createUid = createUid;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UploadFeedBean getVideo() {
        return video;
    }

    public void setVideo(UploadFeedBean video) {
        this.video = video;
    }

    public List<UploadFeedBean> getImages() {
        return images;
    }

    public void setImages(List<UploadFeedBean> images) {
        this.images = images;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }
}
