/*
 * Sets up the more panel's height measurer. Keyboard-height sync is off, the default height is 117
 * dp, and R.id.ivPopMore is the trigger view.
 */
package com.tortenex.module_chat.base

import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder

internal class MorePanelConfigurer(
    private val fragment: BaseChatFragment
) : Function1<PanelHeightMeasurerBuilder, Unit> {
    override fun invoke(builder: PanelHeightMeasurerBuilder) {
        builder.synchronizeKeyboardHeight(MorePanelSyncKeyboard)
        builder.getTargetPanelDefaultHeight(MorePanelDefaultHeight(fragment))
        builder.getPanelTriggerId(MorePanelTriggerId)
    }
}
