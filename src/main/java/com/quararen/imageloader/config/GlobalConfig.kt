package com.quararen.imageloader.config

import android.content.Context

/**
 * Application context, set by ImageLoader.init.
 */
object GlobalConfig {
    lateinit var context: Context
}
