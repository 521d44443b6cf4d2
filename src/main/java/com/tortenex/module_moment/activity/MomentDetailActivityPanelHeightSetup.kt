package com.tortenex.module_moment.activity

import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder

internal class MomentDetailActivityPanelHeightSetup(val activity: MomentDetailActivity) : Function1<PanelHeightMeasurerBuilder, Unit> {
  override fun invoke(builder: PanelHeightMeasurerBuilder) {
    // Passes itself so the height function can reach the activity for the dp-to-pixel conversion.
    builder.getTargetPanelDefaultHeight(MomentDetailActivityDefaultPanelHeight(this))
    builder.getPanelTriggerId(MomentDetailActivityPanelTriggerId)
  }
}
