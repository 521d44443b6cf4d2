package com.kd.base.helper.im.bean;

/**
 * A WeChat card; isExchange is "1" when it was obtained by an exchange.
 */
public class WXCardMessageInfo extends MessageInfo {

    private String text;
    private String isExchange;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIsExchange() {
        return isExchange;
    }

    public void setIsExchange(String isExchange) {
        this.isExchange = isExchange;
    }
}
