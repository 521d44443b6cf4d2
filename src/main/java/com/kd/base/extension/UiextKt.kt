package com.kd.base.extension

import android.view.View
import com.kd.base.util.Utils

fun View.doubleCheckClick(func: (v: View) -> Unit) {
    setOnClickListener {
        // The click is forwarded unless it follows the last one too fast (Utils.isFastDoubleClick).
        if (!Utils.isFastDoubleClick()) {
            func(it)
        }
    }
}
