// Stand-in for Tencent IM SDK v4's TIMSdkConfig.
package com.tencent.imsdk;

public class TIMSdkConfig {

    private final int sdkAppId;
    private boolean logPrint;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    /**
     * This stub only stores the flag, and nothing here reads it. In the Tencent IM SDK, this flag
     * turns the SDK's log printing on or off.
     */
    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
