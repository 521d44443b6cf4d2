/*
 * Shows a strip of text entries for a long-pressed view. show first walks up the view tree to find
 * the enclosing RecyclerView and the pressed row's adapter position, then asks the listener
 * whether to open. It builds a horizontal row of TextViews with 1 px dividers, measures it, and
 * places it centred over the anchor. The field popupWindow tracks one window at a time: a new show
 * dismisses the old one, and the dismiss listener clears the field only while it still points at
 * that window.
 */
package com.tortenex.module_chat.action

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of text entries shown in a popup above the long-pressed view (below it when there is no
 * room above). A click on an entry closes the popup and reports the entry's index.
 */
class PopupList(private val context: Context?) {

    interface PopupListListener {
        /** Asked before the popup opens; false keeps it closed. */
        fun showPopupList(adapterView: View, contextView: View, contextPosition: Int): Boolean

        fun onPopupListClick(contextView: View, contextPosition: Int, position: Int)

        /** The popup has closed, by a click or by a touch outside. */
        fun disMiss()
    }

    private var popupWindow: PopupWindow? = null

    fun show(anchorView: View, popupItemList: List<String>, listener: PopupListListener) {
        // With an empty list the listener is not even asked.
        if (popupItemList.isEmpty()) {
            return
        }
        // The list holding the pressed row, and that row's adapter position.
        var adapterView: View = anchorView
        // With no RecyclerView ancestor, adapterView stays the anchor and the position stays
        // NO_POSITION.
        var contextPosition = RecyclerView.NO_POSITION
        var child: View = anchorView
        var parent = anchorView.parent
        while (parent is View) {
            if (parent is RecyclerView) {
                adapterView = parent
                // getChildAdapterPosition needs the RecyclerView's direct child, which is why
                // child trails parent by one level during the walk.
                contextPosition = parent.getChildAdapterPosition(child)
                break
            }
            val view: View = parent
            child = view
            parent = view.parent
        }
        if (!listener.showPopupList(adapterView, anchorView, contextPosition)) {
            return
        }
        // The old window's dismiss listener still calls disMiss for that window. Because
        // popupWindow is reassigned only later, its identity check clears the field here.
        popupWindow?.dismiss()

        // A null constructor context falls back to the anchor's context.
        val ctx = context ?: anchorView.context
        val content = LinearLayout(ctx)
        content.orientation = LinearLayout.HORIZONTAL
        content.background = GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = dp(ctx, 6f).toFloat()
        }
        // true makes the window focusable, so it takes touches and the back key while open.
        val window = PopupWindow(
            content,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        popupItemList.forEachIndexed { index, name ->
            if (index > 0) {
                val divider = View(ctx)
                divider.setBackgroundColor(0x66FFFFFF)
                content.addView(divider, LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            val item = TextView(ctx)
            item.text = name
            item.setTextColor(Color.WHITE)
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            item.gravity = Gravity.CENTER
            item.setPadding(dp(ctx, 14f), dp(ctx, 8f), dp(ctx, 14f), dp(ctx, 8f))
            item.setOnClickListener {
                window.dismiss()
                // index is the entry's position in popupItemList, captured separately for each
                // entry.
                listener.onPopupListClick(anchorView, contextPosition, index)
            }
            content.addView(item)
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        window.setOnDismissListener {
            if (popupWindow === window) {
                popupWindow = null
            }
            listener.disMiss()
        }

        // The content is measured at its natural size before showing, because both offsets below
        // need its width and height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        // location[1] is the anchor's top on screen. Take an anchor whose top is at y 500 and
        // which is 100 tall, with a 60-tall popup: yOff is -160 from the anchor's bottom at 600,
        // so the popup spans 440 to 500 and ends at the anchor's top.
        anchorView.getLocationOnScreen(location)
        // Take an anchor 300 wide and a popup 200 wide: xOff is 50, which centres the popup. A
        // popup wider than the anchor gets a negative offset.
        val xOff = (anchorView.width - content.measuredWidth) / 2
        // Above the view when the popup fits there, else below it.
        val yOff = if (location[1] >= content.measuredHeight) {
            -(anchorView.height + content.measuredHeight)
        } else {
            // With 0 the popup stays where showAsDropDown puts it by default, just under the
            // anchor.
            0
        }
        // The field is set before showing so that a later dismiss passes the identity check in the
        // dismiss listener.
        popupWindow = window
        window.showAsDropDown(anchorView, xOff, yOff)
    }

    /**
     * Truncates to whole pixels; 6 dp at a density of 1.5 gives 9 px.
     */
    private fun dp(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()
}
