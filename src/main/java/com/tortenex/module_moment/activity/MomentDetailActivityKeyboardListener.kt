package com.tortenex.module_moment.activity

/**
 * Stateless singleton, so one shared instance serves every registration safely.
 */
internal object MomentDetailActivityKeyboardListener : Function2<Boolean, Int, Unit> {
  override fun invoke(visible: Boolean, height: Int) {
    // keyboard state changes are ignored
  }

}
