package com.tortenex.module_moment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays the rows of a RecyclerView that are in view: once scrolling stops, the first
 * [maxActive] AutoPlayItem rows (from the top) whose autoplay view shows at least
 * [visiblePercent] percent of its height are activated; scrolling deactivates them.
 */
class AutoPlayTool(private val visiblePercent: Int, private val maxActive: Int) {

    private val activeItems = ArrayList<AutoPlayItem>()

    /** Call when the list is idle: activates the rows in view, stops the others. */
    fun onActiveWhenNoScrolling(recyclerView: RecyclerView) {
        val chosen = ArrayList<AutoPlayItem>()
        for (i in 0 until recyclerView.childCount) {
            if (chosen.size >= maxActive) {
                break
            }
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i))
            if (holder is AutoPlayItem && visiblePercentOf(holder.getAutoplayView()) >= visiblePercent) {
                chosen.add(holder)
            }
        }
        activeItems.filter { it !in chosen }.forEach { it.deactivate() }
        activeItems.clear()
        activeItems.addAll(chosen)
        chosen.forEach { it.setActive() }
    }

    /** Call while the list scrolls: stops the rows activated last. */
    fun onScrolledAndDeactivate() {
        if (activeItems.isEmpty()) {
            return
        }
        activeItems.forEach { it.deactivate() }
        activeItems.clear()
    }

    /** Share of the view's height on screen, 0 to 100; 0 for a hidden or unlaid view. */
    private fun visiblePercentOf(view: View): Int {
        if (view.visibility != View.VISIBLE || view.height <= 0) {
            return 0
        }
        val rect = Rect()
        if (!view.getLocalVisibleRect(rect)) {
            return 0
        }
        return rect.height() * 100 / view.height
    }
}
