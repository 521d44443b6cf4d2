package com.kd.base.weigdt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The heart button. Selected means hearted; its image comes from the layout (a state list).
 */
class HeartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Marks the heart as given and pops it.
     */
    fun success() {
        isSelected = true
        scaleX = 1.3f
        scaleY = 1.3f
        animate().scaleX(1f).scaleY(1f).setDuration(300).start()
    }
}
