package com.tortenex.lib_recorder

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.Log

object MediaUtils {

    interface OnLoadVideoImageListener {
        fun onLoadImage(bitmap: Bitmap)
    }

    /**
     * Reads the first frame of the video file at [path] off the main thread and hands it to
     * [listener] on the main thread. Nothing is delivered when no frame can be read.
     */
    @JvmStatic
    fun getImageForVideo(path: String, listener: OnLoadVideoImageListener) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val retriever = MediaMetadataRetriever()
            val bitmap: Bitmap? = try {
                retriever.setDataSource(path)
                retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            } catch (e: Exception) {
                Log.e("MediaUtils", "no frame from $path", e)
                null
            } finally {
                try {
                    retriever.release()
                } catch (ignored: Exception) {
                }
            }
            if (bitmap != null) {
                mainHandler.post { listener.onLoadImage(bitmap) }
            }
        }.start()
    }
}
