package com.kd.base.model.message;

/**
 * Summary for the message tab (inform/record/latest/v2): unseen visitors and hearts, and the
 * latest system notice (time in seconds).
 */
public class MessageHeaderInfoModel {

    private int visitor;
    private int signal;
    private String content;
    private long time;

    public int getVisitor() {
        return visitor;
    }

    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
