// Stand-in for Tencent IM SDK v4's TIMMessageReceiptListener.
package com.tencent.imsdk.ext.message;

import java.util.List;

public interface TIMMessageReceiptListener {

    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
