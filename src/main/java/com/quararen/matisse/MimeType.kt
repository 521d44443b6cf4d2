/*
 * Lists the media types the picker can filter by, each with its MIME string. ofImage returns every
 * constant except MP4.
 */
package com.quararen.matisse

import java.util.EnumSet

/**
 * Media types the picker may offer.
 */
enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    MP4("video/mp4");

    companion object {
        @JvmStatic
        fun ofImage(): Set<MimeType> = EnumSet.of(JPEG, PNG, GIF, BMP, WEBP)
    }
}
