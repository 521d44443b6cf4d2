package com.tortenex.module_moment.activity

import com.kd.base.util.DisplayUtils

/**
 * Converts 220 dp to pixels for the activity's screen density.
 */
internal class MomentDetailActivityDefaultPanelHeight(private val setup: MomentDetailActivityPanelHeightSetup) : Function0<Int> {
  override fun invoke(): Int =
      DisplayUtils.dip2px(setup.activity, 220f)
}
