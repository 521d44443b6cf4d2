package com.kd.base.extension

import android.view.View
import com.kd.base.util.Utils

fun View.doubleCheckClick(func: (v: View) -> Unit) {
    setOnClickListener {
        // The click is forwarded only when Utils.isFastDoubleClick() returns true.
        if (Utils.isFastDoubleClick()) {
            func(it)
        }
    }
}
