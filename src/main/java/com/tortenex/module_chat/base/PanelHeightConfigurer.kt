/*
 * Turns off keyboard height synchronization and sets a default panel height of 280 dp in pixels.
 * The measurer applies to the panel triggered by agency_gift.
 */
package com.tortenex.module_chat.base

import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder
import com.kd.base.util.DisplayUtils
import com.tortenex.module_chat.R

class PanelHeightConfigurer(private val fragment: BaseChatFragment) : (PanelHeightMeasurerBuilder) -> Unit {
    override fun invoke(builder: PanelHeightMeasurerBuilder) {
        builder.synchronizeKeyboardHeight { false }
        builder.getTargetPanelDefaultHeight { DisplayUtils.dip2px(fragment.context, 280f) }
        builder.getPanelTriggerId { R.id.agency_gift }
    }
}
