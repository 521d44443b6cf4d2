/*
 * Writes a Bitmap as a PNG into an app-named folder under external storage and asks the media
 * scanner to index it. saveToFile does the writing and returns the absolute path. savePhoto runs
 * it on a new thread and savePhotoSync on the caller's thread; both then broadcast a scan request
 * for that path through the context from AppCache.
 */
package com.kd.base.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.kd.base.R;
import com.quararen.ut.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitMapUitls {


    /**
     * 在后台线程保存图片
     */
    public static void savePhoto(Bitmap mBitmap) {
        // A fresh thread for every call, with no pool; the method returns before the file is
        // written, so callers get no path and no completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = saveToFile(mBitmap);
                //通知媒体刷新
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
                AppCache.getContext().sendBroadcast(scanIntent);
            }
        }).start();

    }


    /**
     * 在当前线程保存图片
     */
    public static void savePhotoSync(Bitmap bitmap) {
        String path = saveToFile(bitmap);
        //通知媒体刷新
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        AppCache.getContext().sendBroadcast(scanIntent);
    }

    public static String saveToFile(Bitmap bitmap) {
        // The folder is the external storage root, then a slash, the app_name string resource and
        // a trailing slash.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppCache.getContext().getString(R.string.app_name) + "/";
        //图片名
        String fileName = System.currentTimeMillis() + ".png";
        // Returned empty when an IOException is thrown before the file is created.
        String savePath = "";
        try {
            File path = new File(filePath);
            //目录
            if (!path.exists()) {
                path.mkdirs();
            }
            File file = new File(filePath, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            savePath = file.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(file);
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // Errors are logged and swallowed, so the method still returns whatever path it had
            // recorded.
            Log.e("AnimatorBuilder", e.toString());
            e.printStackTrace();
        }
        return savePath;
    }

}
