/*
 * Computes the app's folder paths once and keeps them in static strings. Each folder is created
 * when the paths are set, so callers can write files without creating folders first.
 * initFileConfig must run before any field is read, since the fields are null until then.
 */
package com.quararen.ut.constans;

import android.content.Context;

import java.io.File;

/**
 * App folders; each path ends with "/". Set by initFileConfig.
 */
public class FileConstants {

    public static String DIR_DOWNLOAD;
    public static String CACHE_NETWORK_DIR;
    public static String CACHE_LOG_DIR;
    public static String CACHE_IMAGE_DIR;
    public static String CACHE_AUDIO_DIR;

    public static void initFileConfig(Context context) {
        // External app storage can be unavailable, and then internal storage is used instead.
        File files = context.getExternalFilesDir(null);
        if (files == null) {
            files = context.getFilesDir();
        }
        File cache = context.getExternalCacheDir();
        if (cache == null) {
            cache = context.getCacheDir();
        }
        // Downloads sit under the files folder, while network, log, image and audio data sit under
        // the cache folder, which the system may clear.
        DIR_DOWNLOAD = dir(files, "download");
        CACHE_NETWORK_DIR = dir(cache, "network");
        CACHE_LOG_DIR = dir(cache, "log");
        CACHE_IMAGE_DIR = dir(cache, "image");
        CACHE_AUDIO_DIR = dir(cache, "audio");
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }
}
