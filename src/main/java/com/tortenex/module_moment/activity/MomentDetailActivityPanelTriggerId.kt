package com.tortenex.module_moment.activity

import com.tortenex.module_moment.R

internal object MomentDetailActivityPanelTriggerId : Function0<Int> {
  /**
   * The panel is triggered by the view with id emoji.
   */
  override fun invoke(): Int = R.id.emoji

}
