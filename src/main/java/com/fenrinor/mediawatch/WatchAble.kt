/*
 * Supplies the cover image URL that the adapter loads for each item.
 */
package com.fenrinor.mediawatch

interface WatchAble {
    fun getCoverImg(): String
}
