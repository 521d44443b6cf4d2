/*
 * Turns each string into a WatchAble whose cover image is that string, keeping order; an empty
 * list gives an empty result.
 */
package com.kd.base.extension

import com.fenrinor.mediawatch.WatchAble

//像list 进行扩展
fun ArrayList<String>.getWatchAbles(): ArrayList<WatchAble> {
    val list = ArrayList<WatchAble>()
    this.forEach { url ->
        list.add(object : WatchAble {
            override fun getCoverImg(): String {
                // Each object keeps its own url from this loop pass.
                return url
            }
        })
    }
    return list
}
