package com.kd.base.helper.im.bean;

/**
 * A local hint row in the chat, such as the peer being offline; errorCode tells which.
 */
public class HintMessageInfo extends MessageInfo {

    private String msg;
    private int errorCode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
