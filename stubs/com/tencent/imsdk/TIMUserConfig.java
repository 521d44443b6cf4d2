// Stand-in for Tencent IM SDK v4's TIMUserConfig (listeners of the logged-in user).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;

public class TIMUserConfig {

    TIMUserStatusListener userStatusListener;
    TIMConnListener connectionListener;
    TIMRefreshListener refreshListener;
    TIMMessageReceiptListener messageReceiptListener;
    boolean autoReportDisabled;
    boolean readReceiptEnabled;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig disableAutoReport(boolean disable) {
        autoReportDisabled = disable;
        return this;
    }

    public TIMUserConfig enableReadReceipt(boolean enable) {
        readReceiptEnabled = enable;
        return this;
    }

    public TIMUserConfig setMessageReceiptListener(TIMMessageReceiptListener listener) {
        messageReceiptListener = listener;
        return this;
    }
}
