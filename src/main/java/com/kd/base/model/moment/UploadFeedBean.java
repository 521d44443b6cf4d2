package com.kd.base.model.moment;

/**
 * A picture or video of a moment. width and height are 0 when unknown; duration is in milliseconds.
 */
public class UploadFeedBean {

    private String url;
    private double width;
    private double height;
    private long duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
