package com.kd.base.helper;

import android.graphics.BitmapFactory;

/**
 * Reads an image file's size without decoding its pixels.
 */
public class ImageMeasureUtil {

    /**
     * Returns {width, height}; both are 0 when the file can't be read as an image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
