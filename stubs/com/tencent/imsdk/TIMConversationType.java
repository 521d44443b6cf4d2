// Stand-in for Tencent IM SDK v4's TIMConversationType.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
