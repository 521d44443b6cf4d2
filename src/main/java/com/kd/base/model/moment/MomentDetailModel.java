/*
 * Holds a single moment as a detail screen shows it: the author's identity and avatar, posting
 * year and date, place and distance, text, media, like state and counts, plus the lists of likes
 * and comments. Media comes either as one video bean or as a list of image beans, both of type
 * UploadFeedBean. Nothing is derived inside; each field keeps what a setter put there, and list
 * getters hand back the stored list itself.
 */
package com.kd.base.model.moment;

import java.util.List;

/**
 * A moment with its likes and comments. distance is in metres.
 */
public class MomentDetailModel {

    private String feedId;
    /**
     * The author's id is an int here while feedId is a String, so comparing it with a string user
     * id needs a conversion.
     */
    private int createFeedUid;
    private String avatar;
    private String nickName;
    private String year;
    private String date;
    private String location;
    /**
     * A double in metres; for example 1530.0 divided by 1000 gives 1.53 for a kilometre display.
     */
    private double distance;
    private String content;
    private String type;
    private UploadFeedBean video;
    private List<UploadFeedBean> images;
    /**
     * The boolean field is isLike but its accessors are isIsLike and setIsLike, unlike
     * MomentModel's isLike and setLike.
     */
    private boolean isLike;
    /**
     * likeCount and messageCount are strings, so updating after a local like means parsing, for
     * example "9" to 9, then writing back "10".
     */
    private String likeCount;
    private String messageCount;
    private List<LikeModel> likes;
    private List<CommentModel> comments;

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

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public List<LikeModel> getLikes() {
        return likes;
    }

    public void setLikes(List<LikeModel> likes) {
        this.likes = likes;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public void setComments(List<CommentModel> comments) {
        this.comments = comments;
    }
}
