/*
 * Glide passes in the source bitmap; transform copies it at its own size into a pooled ARGB_8888
 * bitmap, without using outWidth or outHeight. It then blurs the rows into a buffer and blurs that
 * buffer's columns back into the pixel array. equals, hashCode and updateDiskCacheKey depend only
 * on the radius, so Glide's memory and disk caches tell different radii apart and reuse results
 * for equal ones.
 */
package com.tortenex.module_home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image with a box blur of the given radius (in pixels),
 * run once across and once down.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.tortenex.module_home.widget.BlurTransformation";
    /**
     * These bytes go into the disk cache key ahead of the radius.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        // A negative radius becomes 0, which copies the image without blurring it.
        this.radius = Math.max(0, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (radius > 0) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] buffer = new int[pixels.length];
            // The first pass walks rows (step 1, next row at +width); the second walks columns
            // (step width, next column at +1). For example, with width 4, pixel x=1, y=2 sits at
            // index 9, and the column pass reaches it from start 1 at i=2: 1 + 2 × 4 = 9.
            blur(pixels, buffer, width, height, width, 1);
            blur(buffer, pixels, height, width, 1, width);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. lines x length
     * pixels are read from src; step moves along a line, lineStep to the next line.
     */
    private void blur(int[] src, int[] dst, int length, int lines, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                // The window is clipped at the edges, so edge pixels average fewer values: with
                // radius 2, i=0 covers 0..2, a count of 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int color = src[start + j * step];
                    // Alpha uses an unsigned shift so the top bit is not spread; the other
                    // channels are masked to 8 bits.
                    a += (color >>> 24) & 0xff;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                int count = to - from + 1;
                // Each average is rounded down by integer division, and each channel stays within
                // 0..255, so the repacked colour is valid.
                dst[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Equal radii give equal hashes, which keeps this consistent with equals.
        return ID.hashCode() + radius * 1000;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(Integer.toString(radius).getBytes(Charset.forName("UTF-8")));
    }
}
