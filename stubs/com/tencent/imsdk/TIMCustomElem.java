// Stand-in for Tencent IM SDK v4's TIMCustomElem.
package com.tencent.imsdk;

/**
 * Only data is kept; the SDK's class also carries desc and ext.
 */
public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}
