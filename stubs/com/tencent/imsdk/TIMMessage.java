// Stand-in for Tencent IM SDK v4's TIMMessage (a message held by the in-memory IM of TIMManager).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements;
    private long timestamp;
    /** Order in the IM store; 0 until the message is sent or delivered. */
    long seq;
    String sender;
    boolean self;
    boolean read;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversation conversation;
    private int customInt;

    public TIMMessage() {
        this(new ArrayList<TIMElem>(), System.currentTimeMillis() / 1000);
    }

    private TIMMessage(List<TIMElem> elements, long timestamp) {
        this.elements = elements;
        this.timestamp = timestamp;
    }

    /** The same content for the other side of the conversation. */
    TIMMessage copy() {
        return new TIMMessage(new ArrayList<>(elements), timestamp);
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isRead() {
        return self || read;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** A local value that stays with this side's copy of the message. */
    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    /** Deletes the message from its conversation. */
    public boolean remove() {
        return conversation != null && conversation.removeMessage(this);
    }
}
