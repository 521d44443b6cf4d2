/*
 * Carries the message body as one mutable string that stays null until setText runs.
 */
package com.kd.base.helper.im.bean;

/**
 * A text chat message.
 */
public class TextMessageInfo extends MessageInfo {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
