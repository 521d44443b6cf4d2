package com.tortenex.module_moment.activity

import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.tortenex.module_moment.R

class MomentDetailActivityScrollMeasurer internal constructor() : ContentScrollMeasurer {
  override fun getScrollViewId(): Int = R.id.scroll_view

  /**
   * Returns 0 regardless of defaultDistance, so scroll_view gets no scroll offset.
   */
  override fun getScrollDistance(defaultDistance: Int): Int = 0

}
