package com.fenrinor.mediapicker

/**
 * Wanted image size in pixels.
 */
class Size(val width: Int, val height: Int)
