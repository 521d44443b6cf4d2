/*
 * Sets a window's gravity, size, offset and optional animation style in one call.
 */
@file:JvmName("ExtKt")

package com.fenrinor.happy_dialog

import android.view.Window

// 设置   width:-1为填充父窗口 height:-2由窗口内容决定
fun Window.applyGravityStyle(
    gravity: Int,
    resId: Int?,
    width: Int = -1,
    height: Int = -2,
    x: Int = 0,
    y: Int = 0
) {
    // The params are assigned back after being changed so the window applies them. A null resId
    // leaves the current animation as it is.
    attributes = attributes.apply {
        this.gravity = gravity
        this.width = width
        this.height = height
        this.x = x
        this.y = y
    }
    resId?.also { setWindowAnimations(it) }
}
