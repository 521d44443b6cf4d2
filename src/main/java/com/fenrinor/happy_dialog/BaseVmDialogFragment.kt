/*
 * On init, registers observers before setting view data, so observers exist when the subclass
 * first fills its views.
 */
package com.fenrinor.happy_dialog

import com.hipi.vm.LoadingObserverView

abstract class BaseVmDialogFragment : BaseDialogFragment(), LoadingObserverView {

    override fun init() {
        observeLiveData()
        initViewData()
    }

    abstract fun observeLiveData()

    abstract fun initViewData()


}
