/*
 * Supplies a default emoji panel height of 220 dp, converted to pixels through the configurer's
 * fragment context.
 */
package com.tortenex.module_chat.base

import com.kd.base.util.DisplayUtils

internal class EmojiPanelDefaultHeight(private val configurer: EmojiPanelConfigurer) : () -> Int {
    override fun invoke(): Int = DisplayUtils.dip2px(configurer.fragment.context, 220f)
}
