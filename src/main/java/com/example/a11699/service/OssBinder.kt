/*
 * Keeps one upload callback on a binder so a bound client can receive upload results. The member
 * and companion setCallback forms both assign the same field.
 */
package com.example.a11699.service

import android.os.Binder

class OssBinder: Binder() {
    var callback: UploadChangeCallback? = null
        /**
         * The renamed setter avoids a JVM signature clash with the member setCallback.
         */
        @JvmName("putCallback") set

    // Member form of the companion's setCallback, for callers holding the binder.
    fun setCallback(callback: UploadChangeCallback?) {
        this.callback = callback
    }

    interface UploadChangeCallback {

        fun onUploadSuccess(urls: ArrayList<Map<Int, String>>)

        fun onUploadError(msg: String?)
    }

    companion object {
        fun setCallback(ossBinder: OssBinder, callback: UploadChangeCallback?) {
            ossBinder.callback = callback
        }
    }
}
