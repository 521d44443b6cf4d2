// Stand-in for Tencent IM SDK v4's TIMSoundElem: the sound stays in the local file at path;
// getSoundToFile copies it.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMSoundElem extends TIMElem {

    private String path;
    private long duration;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Length in seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * In this stub the sound is copied from the local file at path on a new thread, with the
     * callback posted to the main thread, while the SDK downloads the sound from the IM server to
     * target.
     */
    public void getSoundToFile(final String target, final TIMCallBack callBack) {
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String error = copy(source, target);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (error == null) {
                            callBack.onSuccess();
                        } else {
                            callBack.onError(TIMManager.ERR_FILE, error);
                        }
                    }
                });
            }
        }, "TIMSoundElem").start();
    }

    private static String copy(String source, String target) {
        if (source == null || !new File(source).isFile()) {
            return "sound file not found: " + source;
        }
        if (target == null) {
            return "no target path";
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return null;
        } catch (IOException e) {
            return e.getMessage();
        }
    }
}
