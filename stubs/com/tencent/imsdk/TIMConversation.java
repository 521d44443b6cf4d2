// Stand-in for Tencent IM SDK v4's TIMConversation: one user's chat with a peer in the in-memory
// IM of TIMManager. Callbacks arrive on the main looper.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private final String owner;
    private final String peer;
    private final TIMConversationType type;
    /** Oldest first. Guarded by TIMManager.LOCK. */
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(String owner, String peer, TIMConversationType type) {
        this.owner = owner;
        this.peer = peer;
        this.type = type;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Whether the IM is logged in as this conversation's owner, as the SDK's calls need. */
    private boolean isOwnerLoggedIn() {
        return owner.equals(TIMManager.getInstance().getLoginUser());
    }

    /**
     * Up to count messages older than lastMsg (or the newest ones when lastMsg is null),
     * newest first; fails, as the SDK does, while not logged in as the conversation's owner.
     */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        if (!isOwnerLoggedIn()) {
            TIMManager.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in as " + owner);
                    }
                }
            });
            return;
        }
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (TIMManager.LOCK) {
            int end = messages.size();
            if (lastMsg != null && lastMsg.seq > 0) {
                end = 0;
                while (end < messages.size() && messages.get(end).seq < lastMsg.seq) {
                    end++;
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(page);
                }
            }
        });
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final int code;
        final String error;
        if (!isOwnerLoggedIn()) {
            code = TIMManager.ERR_NOT_LOGGED_IN;
            error = "not logged in as " + owner;
        } else if (msg == null || msg.getElementCount() == 0) {
            code = TIMManager.ERR_INVALID_PARAMETERS;
            error = "empty message";
        } else if (TIMManager.getInstance().isRefused(peer, owner)) {
            code = TIMManager.ERR_REFUSED;
            error = "refused by " + peer;
        } else {
            code = 0;
            error = null;
            TIMManager.getInstance().route(owner, peer, msg, msg.copy());
        }
        if (error != null && msg != null) {
            msg.status = TIMMessageStatus.SendFail;
        }
        TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (error == null) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(code, error);
                }
            }
        });
    }

    /** Marks the received messages up to lastRead (all when null) as read. */
    public void setReadMessage(TIMMessage lastRead, final TIMCallBack cb) {
        synchronized (TIMManager.LOCK) {
            for (TIMMessage m : messages) {
                if (lastRead == null || lastRead.seq <= 0 || m.seq <= lastRead.seq) {
                    m.read = true;
                }
            }
        }
        TIMManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        synchronized (TIMManager.LOCK) {
            for (TIMMessage m : messages) {
                if (!m.isRead()) {
                    unread++;
                }
            }
        }
        return unread;
    }

    boolean removeMessage(TIMMessage msg) {
        synchronized (TIMManager.LOCK) {
            return messages.remove(msg);
        }
    }
}
