/*
 * Base view-model fragment whose loading-indicator hook does nothing.
 */
package com.kd.base.fragment

import com.fenrinor.base_mvvm.mvvm.BaseVmFragment

abstract class BaseFragment : BaseVmFragment() {
    override fun showLoading(toShow: Boolean) {

    }
}
