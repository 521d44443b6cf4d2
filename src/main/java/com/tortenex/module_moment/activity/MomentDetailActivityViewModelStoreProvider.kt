package com.tortenex.module_moment.activity

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore

class MomentDetailActivityViewModelStoreProvider(private val activity: FragmentActivity) : Function0<ViewModelStore> {
  /**
   * Reads the activity's store at call time rather than caching it.
   */
  override fun invoke(): ViewModelStore = activity.viewModelStore
}
