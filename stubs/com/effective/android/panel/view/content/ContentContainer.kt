// Stand-in for PanelSwitchHelper com.effective.android.panel.view.content.ContentContainer (not served on Maven Central).
package com.effective.android.panel.view.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The content part of a PanelSwitchLayout. Layout attribute (declared as an app attr): edit_view,
 * the id of the input field that the keyboard belongs to.
 */
class ContentContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    internal var editViewId = View.NO_ID
        private set

    init {
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                if (attrs.getAttributeName(i) == "edit_view") {
                    editViewId = attrs.getAttributeResourceValue(i, View.NO_ID)
                }
            }
        }
    }
}
