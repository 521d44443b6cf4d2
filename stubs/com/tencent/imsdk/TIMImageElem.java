// Stand-in for Tencent IM SDK v4's TIMImageElem: with no upload server, the image list made on
// sending points at the local file.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private static final int THUMB_MAX = 198;

    private String path;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /** Called on sending: fills the image list from the file at path. */
    void prepareImages() {
        if (path == null || !imageList.isEmpty()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        long width = Math.max(options.outWidth, 0);
        long height = Math.max(options.outHeight, 0);
        String url = new File(path).getAbsolutePath();
        imageList.add(new TIMImage(TIMImageType.Original, width, height, url));
        long max = Math.max(width, height);
        if (max > THUMB_MAX) {
            imageList.add(new TIMImage(TIMImageType.Thumb, width * THUMB_MAX / max,
                    height * THUMB_MAX / max, url));
        } else {
            imageList.add(new TIMImage(TIMImageType.Thumb, width, height, url));
        }
    }
}
