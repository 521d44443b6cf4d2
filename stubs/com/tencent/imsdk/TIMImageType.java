// Stand-in for Tencent IM SDK v4's TIMImageType.
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb
}
