/*
 * Rebuilds the row on each setContent call: old chips are removed, then one white 11sp chip per
 * tag is added, with a translucent dark rounded background and a 5dp right margin.
 */
package com.kd.base.weigdt

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tags, one small rounded chip per tag.
 */
class LableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
    }

    fun setContent(tags: List<String>?) {
        removeAllViews()
        // Sizes below are in dp and are turned into pixels with this factor; for example, at
        // density 2.0 the 6dp side padding becomes 12 px.
        val density = resources.displayMetrics.density
        // A null or empty list leaves the row empty.
        tags?.forEach { tag ->
            val chip = TextView(context)
            chip.text = tag
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            chip.setTextColor(Color.WHITE)
            chip.setPadding((6 * density).toInt(), (2 * density).toInt(), (6 * density).toInt(), (2 * density).toInt())
            chip.background = GradientDrawable().apply {
                cornerRadius = 10 * density
                setColor(Color.parseColor("#66000000"))
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.rightMargin = (5 * density).toInt()
            addView(chip, lp)
        }
    }
}
