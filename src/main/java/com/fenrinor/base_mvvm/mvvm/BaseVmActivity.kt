/*
 * Activity base that splits BaseFrameActivity's init step into two calls, observeLiveData first
 * and then initViewData, so observers exist before data is requested.
 */
package com.fenrinor.base_mvvm.mvvm

import com.fenrinor.base_mvvm.activity.BaseFrameActivity
import com.hipi.vm.LoadingObserverView

abstract class BaseVmActivity : BaseFrameActivity(), LoadingObserverView {

    override fun init() {
        observeLiveData()
        initViewData()
    }

    /**
     * mModel fetchLiveData
     * */
    abstract fun observeLiveData()

    /**
     * mModel wantFetchData to
     * */
    abstract fun initViewData()

}
