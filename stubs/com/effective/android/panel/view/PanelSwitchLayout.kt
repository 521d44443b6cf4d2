// Stand-in for PanelSwitchHelper com.effective.android.panel.view.PanelSwitchLayout (not served on Maven Central).
package com.effective.android.panel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.view.panel.PanelContainer

/**
 * Stacks the content (its first child that is not a PanelContainer) over the PanelContainer.
 * While a panel of height h is open, either the content keeps its height and is pushed up by h
 * (scroll outside, the default), or it shrinks by h.
 */
class PanelSwitchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    internal var panelHeight = 0
        set(value) {
            field = value
            requestLayout()
        }
    internal var scrollOutside = true
        set(value) {
            field = value
            requestLayout()
        }
    internal var scrollMeasurers: List<ContentScrollMeasurer> = emptyList()

    private fun contentView(): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it !is PanelContainer }

    private fun panelContainer(): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it is PanelContainer }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        val contentHeight = if (scrollOutside) height else (height - panelHeight).coerceAtLeast(0)
        contentView()?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        )
        panelContainer()?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(panelHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        val shift = if (scrollOutside) panelHeight else 0
        contentView()?.let { content ->
            content.layout(0, -shift, width, -shift + content.measuredHeight)
            for (measurer in scrollMeasurers) {
                val view = content.findViewById<View>(measurer.getScrollViewId()) ?: continue
                view.translationY = if (shift > 0) (shift - measurer.getScrollDistance(shift)).toFloat() else 0f
            }
        }
        panelContainer()?.layout(0, height - panelHeight, width, height)
    }
}
