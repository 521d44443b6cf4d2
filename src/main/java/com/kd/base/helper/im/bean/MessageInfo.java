/*
 * Pairs a TIMMessage with the state the chat list shows: sender side, peer, send status, type,
 * time and a custom body string. It is exposed through IMsgBean. The custom int is stored in the
 * wrapped TIMMessage, not here, so setTimMessage must be called before setCustomInt for the value
 * to be kept. getAction turns a custom message into its cusAction, so setCusAction must happen
 * before the first getAction.
 */
package com.kd.base.helper.im.bean;

import com.quararen.im.been.IMsgBean;
import com.tencent.imsdk.TIMMessage;

/**
 * 聊天发送消息的信息类
 */
public class MessageInfo implements IMsgBean {

    public static final int MSG_STATUS_NORMAL = 0; // 消息正常状态
    public static final int MSG_STATUS_SENDING = 1;// 消息发送中
    public static final int MSG_STATUS_SEND_SUCCESS = 2; // 消息发送成功
    public static final int MSG_STATUS_SEND_FAIL = 3;// 消息发送失败


    public static final int MSG_TYPE_TEXT = 0;//文字
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_AUDIO = 0x30;
    public static final int MSG_TYPE_HINT = 0x50;
    public static final int MSG_TYPE_WXEXC_SEND = 0x60;
    public static final int MSG_TYPE_WXEXC_ACCEPT = 0x70;
    public static final int MSG_TYPE_CARD = 0x40;
    public static final int MSG_TYPE_GIFT = 0x90;

    /**
     * This is the only type that getAction replaces with cusAction. The other type codes are
     * returned unchanged.
     */
    public static final int MSG_TYPE_CUSTOM = 0x80;



    private boolean isSelf; // 是我自己的消息
    private String peer; // 对方的id
    private int status; // 消息状态
    private int msgType; // 消息type
    private long msgTime; // 消息发送或者接收的时间

    private TIMMessage timMessage;
    private int customInt = 0;

    private String value; //自定义消息的body

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * A new message starts in normal status. The other fields keep Java defaults: false, null or
     * 0.
     */
    public MessageInfo() {
        status = MSG_STATUS_NORMAL;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    // Kotlin writers use the property name self.
    public boolean getSelf() {
        return isSelf;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCustomInt() {
        // When no TIMMessage is wrapped this returns 0, the same as an unset custom int.
        if (timMessage != null) {
            return timMessage.getCustomInt();
        } else {
            return 0;
        }
    }

    public void setCustomInt(int customInt) {
        // When no TIMMessage is wrapped the call does nothing, so the value is not stored
        // anywhere.
        if (timMessage != null) {
            this.timMessage.setCustomInt(customInt);
        }
    }

    @Override
    public String getAction() {
        // This writes cusAction back into msgType. After the first call msgType no longer equals
        // MSG_TYPE_CUSTOM, so later changes to cusAction are not picked up. For example, with
        // msgType 0x80 and cusAction 0x90, msgType becomes 144 and later calls return "144" even
        // after setCusAction.
        if (msgType == MSG_TYPE_CUSTOM) {
            msgType = getCusAction();
        }
        // The type is returned as a decimal string, so MSG_TYPE_IMAGE (0x20) gives "32".
        return msgType + "";
    }

    @Override
    public TIMMessage getTimMsg() {
        return timMessage;
    }

    /**
     * Read only when msgType equals MSG_TYPE_CUSTOM at the time getAction runs.
     */
    private int cusAction;

    public int getCusAction() {
        return cusAction;
    }

    public void setCusAction(int cusAction) {
        this.cusAction = cusAction;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
