// Stand-in for Tencent IM SDK v4's TIMMessageListener (new messages for the logged-in user).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {

    /** Returning true stops later listeners from getting these messages. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
