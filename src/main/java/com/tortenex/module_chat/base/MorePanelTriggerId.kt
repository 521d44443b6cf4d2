/*
 * Gives R.id.ivPopMore as the view that opens the more panel.
 */
package com.tortenex.module_chat.base

import com.tortenex.module_chat.R

internal object MorePanelTriggerId : Function0<Int> {
    override fun invoke(): Int = R.id.ivPopMore
}
