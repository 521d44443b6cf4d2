/*
 * Row data for one conversation, held in public fields. getConversationType reads the type from
 * the wrapped TIMConversation.
 */
package com.kd.base.model.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

public class ConversationItem {
    public TIMConversation timConversation;
    public String lastMessage;
    /**
     * Boxed Long, so unlike the other numeric fields it can be null and must be checked before
     * unboxing.
     */
    public Long timestamp;
    public long unreadMessageNum;
    public String peer;
    /**
     * New rows start with NORMAL's code 0 and store the int, not the enum constant.
     */
    public int topType = TopType.NORMAL.getType();

    public TIMConversationType getConversationType() {
        // timConversation must be set first. If it is null this line throws NullPointerException.
        return timConversation.getType();
    }
}
