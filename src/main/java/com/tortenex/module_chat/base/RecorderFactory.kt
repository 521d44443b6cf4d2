/*
 * Builds a new RecorderHelper on every call; no instance is shared.
 */
package com.tortenex.module_chat.base

import com.kd.base.voice.RecorderHelper

object RecorderFactory : () -> RecorderHelper {

    override fun invoke(): RecorderHelper {
        return RecorderHelper()
    }
}
