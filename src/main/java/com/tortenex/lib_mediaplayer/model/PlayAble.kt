/*
 * Declares what a playable media item must provide: a playback Uri and a cover Uri.
 */
package com.tortenex.lib_mediaplayer.model

import android.net.Uri
import android.os.Parcelable

interface PlayAble :Parcelable{



    fun getPlayUrl():Uri?

    fun getVideoCover(): Uri?
}
