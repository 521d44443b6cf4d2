/*
 * Converts 117 dp to pixels with the fragment's context to give the more panel's default height.
 */
package com.tortenex.module_chat.base

import com.kd.base.util.DisplayUtils

internal class MorePanelDefaultHeight(
    private val fragment: BaseChatFragment
) : Function0<Int> {
    override fun invoke(): Int = DisplayUtils.dip2px(fragment.context, 117f)
}
