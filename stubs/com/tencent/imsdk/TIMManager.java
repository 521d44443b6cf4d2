// Stand-in for Tencent IM SDK v4's TIMManager: a working IM kept in memory in this process instead
// of Tencent's servers. Every user's conversations live here; deliver() is the entry point for
// messages from other users (tests, the backend stand-in). Callbacks and listeners run on the
// main looper, as the real SDK calls them on the main thread.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    static final int ERR_FILE = 6004;
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    /** The receiver has the sender on its blacklist. */
    static final int ERR_REFUSED = 20007;

    /** Guards every conversation's message list. */
    static final Object LOCK = new Object();

    private static final TIMManager INSTANCE = new TIMManager();

    /** owner + '\n' + peer -> conversation */
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** receiver + '\n' + sender pairs whose messages the receiver refuses. */
    private final Set<String> refusals = Collections.synchronizedSet(new HashSet<String>());
    private long lastSeq;
    private volatile boolean initialized;
    private volatile String loginUser;
    private Context context;
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig = new TIMUserConfig();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null || config.getSdkAppId() <= 0) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.sdkConfig = config;
        initialized = true;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The user signature is not checked: there is no account server here. */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        final int code;
        final String error;
        if (!initialized) {
            code = ERR_SDK_NOT_INITIALIZED;
            error = "sdk not initialized";
        } else if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            code = ERR_INVALID_PARAMETERS;
            error = "identifier or userSig is empty";
        } else {
            code = 0;
            error = null;
            loginUser = identifier;
        }
        final TIMUserConfig config = userConfig;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (error == null && config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
                if (cb == null) {
                    return;
                }
                if (error == null) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, error);
                }
            }
        });
    }

    public void logout(final TIMCallBack cb) {
        loginUser = null;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess();
                }
            }
        });
    }

    /**
     * What the IM server does when identifier signs in on another device: this session loses
     * its login and the user status listener hears onForceOffline. Nothing happens when
     * identifier is not the logged-in user.
     */
    public void forceOffline(String identifier) {
        if (identifier == null || !identifier.equals(loginUser)) {
            return;
        }
        loginUser = null;
        final TIMUserConfig config = userConfig;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (config.userStatusListener != null) {
                    config.userStatusListener.onForceOffline();
                }
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversation with peer. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String owner = loginUser;
        return conversation(owner == null ? "" : owner, peer, type);
    }

    /**
     * The IM server's blacklist: while set, messages from sender to receiver fail with 20007
     * (the app's backend sets it when receiver blacklists sender).
     */
    public void setRefused(String receiver, String sender, boolean refused) {
        if (refused) {
            refusals.add(receiver + '\n' + sender);
        } else {
            refusals.remove(receiver + '\n' + sender);
        }
    }

    boolean isRefused(String receiver, String sender) {
        return refusals.contains(receiver + '\n' + sender);
    }

    /** The logged-in user's conversations (none when logged out). */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        String owner = loginUser;
        if (owner == null) {
            return list;
        }
        synchronized (LOCK) {
            for (Map.Entry<String, TIMConversation> e : conversations.entrySet()) {
                if (e.getKey().startsWith(owner + '\n')) {
                    list.add(e.getValue());
                }
            }
        }
        return list;
    }

    /**
     * Delivers msg from fromUser to toUser, as the IM server would: msg goes into toUser's
     * conversation with fromUser, a copy into fromUser's conversation with toUser, and the message
     * listeners hear of it when toUser is logged in.
     */
    public void deliver(String fromUser, String toUser, TIMMessage msg) {
        if (fromUser == null || toUser == null || msg == null) {
            throw new IllegalArgumentException("fromUser, toUser and msg are required");
        }
        route(fromUser, toUser, msg.copy(), msg);
    }

    /** Stores one message on both sides and tells the listeners of the receiver's new message. */
    void route(String from, String to, TIMMessage senderSide, TIMMessage receiverSide) {
        prepareElements(senderSide);
        synchronized (LOCK) {
            long seq = ++lastSeq;
            TIMConversation outbox = conversation(from, to, TIMConversationType.C2C);
            mark(senderSide, seq, from, true, outbox);
            outbox.messages.add(senderSide);
            if (from.equals(to)) {
                receiverSide = senderSide;
            } else {
                TIMConversation inbox = conversation(to, from, TIMConversationType.C2C);
                mark(receiverSide, seq, from, false, inbox);
                inbox.messages.add(receiverSide);
            }
        }
        if (to.equals(loginUser) && !from.equals(to)) {
            final List<TIMMessage> received = Collections.singletonList(receiverSide);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (TIMMessageListener listener : messageListeners) {
                        if (listener.onNewMessages(new ArrayList<>(received))) {
                            break;
                        }
                    }
                }
            });
        }
    }

    private static void prepareElements(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMImageElem) {
                ((TIMImageElem) elem).prepareImages();
            }
        }
    }

    private static void mark(TIMMessage msg, long seq, String sender, boolean self, TIMConversation conversation) {
        msg.seq = seq;
        msg.sender = sender;
        msg.self = self;
        msg.read = self;
        msg.status = TIMMessageStatus.SendSucc;
        msg.conversation = conversation;
    }

    private TIMConversation conversation(String owner, String peer, TIMConversationType type) {
        String key = owner + '\n' + peer;
        synchronized (LOCK) {
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(owner, peer, type == null ? TIMConversationType.C2C : type);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
