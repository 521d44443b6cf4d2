package com.tortenex.module_moment.activity

import com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder

internal object MomentDetailActivityPanelSwitchSetup : Function1<OnKeyboardStateListenerBuilder, Unit> {
  override fun invoke(builder: OnKeyboardStateListenerBuilder) {
    // Registers the no-op listener, so keyboard changes are received but change nothing.
    builder.onKeyboardChange(MomentDetailActivityKeyboardListener)

  }

}
