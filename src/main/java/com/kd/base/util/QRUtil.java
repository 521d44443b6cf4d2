/*
 * Turns a string into a QR code bitmap of the requested size, encoding the text as UTF-8 through
 * ZXing.
 */
package com.kd.base.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具类
 *
 */

public class QRUtil {

    public static Bitmap generateBitmap(String string, int w, int h){
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType,String> map = new HashMap<>();
        map.put(EncodeHintType.CHARACTER_SET,"utf-8");
        try {
            BitMatrix matrix = writer.encode(string, BarcodeFormat.QR_CODE,w, h,map);
            // The buffer is row-major, so module (x, y) lands at y * w + x; for w = 200, the point
            // (3, 2) is index 403. Set modules get 0x00000000 and clear ones get 0xffffffff.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = 0x00000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
