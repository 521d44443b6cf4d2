/*
 * One local media item queued for a post: a file path and a flag that marks video versus picture.
 */
package com.kd.base.model.moment;

/**
 * 说说要发布的图片
 */
public class PublishPicBean {
    /**
     * Package-private field that defaults to false, so an item counts as a picture until
     * setVideo(true) is called.
     */
    boolean isVideo;
    String picPath;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
