// Stand-in for Tencent IM SDK v4's TIMCallBack.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
