package com.tortenex.lib_mediaplayer.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A video given by its path (a local file path or a URL) and an optional cover image.
 */
class ComPlayAble() : PlayAble {
    var cover: String = ""
    var path: String = ""

    constructor(parcel: Parcel) : this() {
        cover = parcel.readString() ?: ""
        path = parcel.readString() ?: ""
    }

    override fun getPlayUrl(): Uri? = if (path.isEmpty()) null else Uri.parse(path)

    /** Null when there is no cover. */
    override fun getVideoCover(): Uri? = if (cover.isEmpty()) null else Uri.parse(cover)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
        parcel.writeString(path)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ComPlayAble> {
        override fun createFromParcel(parcel: Parcel): ComPlayAble = ComPlayAble(parcel)

        override fun newArray(size: Int): Array<ComPlayAble?> = arrayOfNulls(size)
    }
}
