// Stand-in for Tencent IM SDK v4's TIMValueCallBack.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T value);
}
