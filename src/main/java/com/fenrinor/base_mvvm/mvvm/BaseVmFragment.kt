/*
 * Fragment counterpart of BaseVmActivity. Once the host activity is created, it calls
 * observeLiveData and then initViewData, so LiveData observers are registered before initViewData
 * runs.
 */
package com.fenrinor.base_mvvm.mvvm

import android.os.Bundle

import com.fenrinor.base_mvvm.fragment.BaseFrameFragment
import com.hipi.vm.LoadingObserverView

abstract class BaseVmFragment : BaseFrameFragment(), LoadingObserverView {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeLiveData()
        initViewData()
    }

    /**
     * mModel wantFetchData to
     * */
    abstract fun initViewData()

    /**
     * mModel fetchLiveData
     * */
    abstract fun observeLiveData()
}
