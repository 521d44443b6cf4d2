// Stand-in for Tencent IM SDK v4's TIMImage (one size of a sent picture).
package com.tencent.imsdk;

public class TIMImage {

    private final TIMImageType type;
    private final long width;
    private final long height;
    private final String url;

    TIMImage(TIMImageType type, long width, long height, String url) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }
}
