// Stand-in for Tencent IM SDK v4's TIMElemType.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Custom
}
