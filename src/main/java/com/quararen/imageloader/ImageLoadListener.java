/*
 * Receives the bitmap on success or the cause on failure.
 */
package com.quararen.imageloader;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader.asBitmap.
 */
public interface ImageLoadListener {

    void onSuccess(Bitmap bitmap);

    void onFailed(Throwable e);
}
