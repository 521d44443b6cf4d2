/*
 * Common interface for image items that can be written to an Android Parcel and that expose one
 * image path.
 */
package com.kd.base.model.mine;

import android.os.Parcelable;

/**
 * 用于从mine层抽象的层（相册，头像）数据等
 */

public interface ImgWatchAble extends Parcelable {

    /**
     * Implementers must also supply Parcelable's writeToParcel, describeContents and a CREATOR
     * field.
     */
    String getImgPath();

}
