// Stand-in for PanelSwitchHelper com.effective.android.panel.view.panel.PanelContainer (not served on Maven Central).
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Holds the PanelViews below the content of a PanelSwitchLayout; one is visible at a time. */
class PanelContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
