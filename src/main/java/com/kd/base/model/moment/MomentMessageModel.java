/*
 * One post as shown in a moment message list: date, author uid, nickname and avatar, like flag,
 * feed id, comment text, content, images and an optional video. ImagesEntity and VideoEntity are
 * non-static inner classes, so in plain Java each one is created through an outer instance, as in
 * outer.new ImagesEntity(). The sample shows commentContent and video as null, so readers must
 * allow null for both. Like the sample's uid and feedId values, the ids are kept as Strings.
 */
package com.kd.base.model.moment;

import java.util.List;

public class MomentMessageModel {

    /**
     * date : 05-24 11:15
     * uid : 1288
     * images : [{"width":320,"height":290},{"width":320,"height":401},{"width":300,"height":300}]
     * isLike : true
     * feedId : 109936
     * commentContent : null
     * video : null
     * content : (多图)这个絮叨哦哦。。。 (图片)
     */

    private String date;
    private String uid;
    /**
     * Null when the post has no image list. Otherwise it has one entry per picture in the order
     * given.
     */
    private List<ImagesEntity> images;
    /**
     * Defaults to false. The accessors are named setIsLike and isIsLike after the field.
     */
    private boolean isLike;
    private String feedId;
    private String nickName;
    private String avatar;
    private String commentContent;
    /**
     * Null when the post has no video, as in the sample.
     */
    private VideoEntity video;
    private String content;

    public void setDate(String date) {
        this.date = date;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public String getUid() {
        return uid;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public String getContent() {
        return content;
    }

    /**
     * Non-static inner class, so it keeps a reference to its enclosing MomentMessageModel.
     */
    public class ImagesEntity {
        /**
         * width : 320
         * height : 290
         */

        private String url;
        /**
         * Width and height are doubles, so a ratio such as 290/320 stays fractional, about 0.906,
         * instead of truncating to 0.
         */
        private double width;
        private double height;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }

    /**
     * Non-static inner class holding a video's cover, URL, duration and size.
     */
    public class VideoEntity {
        /**
         * duration : 2
         * width : 360
         * height : 640
         */

        private String cover;
        /**
         * Duration is an int, so a fractional length cannot be stored. The sample value is 2.
         */
        private int duration;
        /**
         * Stored as a double like the image sizes, so 640/360 gives about 1.78.
         */
        private double width;
        private String url;
        private double height;

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public String getCover() {
            return cover;
        }

        public int getDuration() {
            return duration;
        }

        public double getWidth() {
            return width;
        }

        public String getUrl() {
            return url;
        }

        public double getHeight() {
            return height;
        }
    }
}
