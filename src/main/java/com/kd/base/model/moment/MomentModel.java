/*
 * Holds one entry of a user's moment list: id and author, content type and text, image list or
 * video, review status, like state and counts, place, distance and creation time. It shares most
 * fields with MomentDetailModel but adds status and createTime and leaves out the author's avatar
 * and name and the like and comment lists. Each field is plain storage behind its accessor pair.
 */
package com.kd.base.model.moment;

import java.util.List;

/**
 * A moment in a user's list. status AUDIT or FAIL marks one under or failing review; distance is in metres.
 */
public class MomentModel {

    private String feedId;
    private int createFeedUid;
    private String type;
    private String content;
    private List<UploadFeedBean> images;
    private UploadFeedBean video;
    /**
     * Compared as text; a null status is neither under nor failing review.
     */
    private String status;
    /**
     * Accessors here are isLike and setLike, not the isIsLike pair used by MomentDetailModel.
     */
    private boolean isLike;
    private String likeCount;
    private String messageCount;
    private String location;
    /**
     * Metres as a double; 0.0 is also what an unset value reads as.
     */
    private double distance;
    /**
     * createTime and year are both strings and are not kept consistent with each other here.
     */
    private String createTime;
    private String year;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public int getCreateFeedUid() {
        return createFeedUid;
    }

    public void setCreateFeedUid(int createFeedUid) {
        this.createFeedUid = createFeedUid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<UploadFeedBean> getImages() {
        return images;
    }

    public void setImages(List<UploadFeedBean> images) {
        this.images = images;
    }

    public UploadFeedBean getVideo() {
        return video;
    }

    public void setVideo(UploadFeedBean video) {
        this.video = video;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean isLike) {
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
