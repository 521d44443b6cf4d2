// Stand-in for PanelSwitchHelper com.effective.android.panel.view.panel.PanelView (not served on Maven Central).
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * A panel inside a PanelContainer. Layout attributes (declared as app attrs): panel_trigger, the
 * id of the view whose click opens it; panel_layout, an optional layout inflated into it.
 */
class PanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPanelView {

    private var panelLayoutId = 0
    private var triggerViewId = View.NO_ID

    init {
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i)) {
                    "panel_layout" -> panelLayoutId = attrs.getAttributeResourceValue(i, 0)
                    "panel_trigger" -> triggerViewId = attrs.getAttributeResourceValue(i, View.NO_ID)
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (panelLayoutId != 0 && childCount == 0) {
            LayoutInflater.from(context).inflate(panelLayoutId, this, true)
        }
    }

    override fun getBindingTriggerViewId(): Int = triggerViewId
}
