/*
 * Sets up the emoji panel's height measurer. Keyboard-height sync comes from KeyboardSyncDisabled,
 * the default height from EmojiPanelDefaultHeight, and R.id.emoji is the trigger view.
 */
package com.tortenex.module_chat.base

import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder

internal class EmojiPanelConfigurer(
    internal val fragment: BaseChatFragment
) : Function1<PanelHeightMeasurerBuilder, Unit> {
    override fun invoke(builder: PanelHeightMeasurerBuilder) {
        builder.synchronizeKeyboardHeight(KeyboardSyncDisabled)
        builder.getTargetPanelDefaultHeight(EmojiPanelDefaultHeight(this))
        builder.getPanelTriggerId(EmojiPanelTriggerId)
    }
}
