package com.kd.base.helper.im.bean;

/**
 * A voice chat message; duration is in seconds.
 */
public class AudioMessageInfo extends MessageInfo {

    private String audioPath;
    private long duration;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The duration as shown on the bubble, e.g. 5".
     */
    public String getDurationStr() {
        return duration + "\"";
    }
}
