package com.kd.base.weigdt

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The default animator without change animations, so updated items don't flash.
 */
class NoSnapItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
