package com.kd.base.helper.im.bean;

/**
 * A WeChat exchange request or answer; agree tells whether the answer accepts.
 */
public class WXExchangeMessageInfo extends MessageInfo {

    private String content;
    private boolean agree;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
