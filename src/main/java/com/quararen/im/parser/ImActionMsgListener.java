/*
 * Routes each incoming message to the handler registered for its action string, with registrations
 * chainable; messages whose action has no handler are ignored.
 */
package com.quararen.im.parser;

import com.quararen.im.been.IMsgBean;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImActionMsgListener implements ImMsgListener {
    private HashMap<String, Function1<IMsgBean, Unit>> listeners = new HashMap<>();

    public <T extends IMsgBean> ImActionMsgListener onOptAction(String action, Function1<T, Unit> opt) {
        // A later registration for the same action replaces the earlier one.
        listeners.put(action, (Function1<IMsgBean, Unit>) opt);
        return this;
    }

    @Override
    final public void onNewMsg(IMsgBean msg) {
        Function1<IMsgBean, Unit> opt = listeners.get(msg.getAction());
        if (opt != null) {
            opt.invoke(msg);
        }
    }
}
