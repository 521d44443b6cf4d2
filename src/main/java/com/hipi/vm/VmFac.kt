/*
 * Creates view models by reflection. For BaseViewModel subclasses it also sets the owner
 * callbacks: showing loading, supplying a FragmentManager and finishing. Each factory holds one
 * owner, and every view model it creates is tied to that owner.
 */
package com.hipi.vm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models through their (Application, Bundle?) or (Application) constructor.
 */
private fun <T : ViewModel> newVm(modelClass: Class<T>, application: Application, args: Bundle?): T {
    return try {
        // The (Application, Bundle) constructor is tried first so that arguments reach the view
        // model; the Bundle may be null.
        modelClass.getConstructor(Application::class.java, Bundle::class.java)
            .newInstance(application, args)
    } catch (e: NoSuchMethodException) {
        // Only a missing two-argument constructor falls back to this one. If this constructor is
        // also missing, NoSuchMethodException leaves create.
        modelClass.getConstructor(Application::class.java).newInstance(application)
    }
}

/**
 * Creates view models for an activity and wires loading, FragmentManager and finish calls to it.
 */
class ActivityVmFac(
    private val application: Application,
    private val args: Bundle?,
    private val owner: FragmentActivity
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val vm = newVm(modelClass, application, args)
        if (vm is BaseViewModel) {
            if (owner is LoadingObserverView) {
                // Stays null when the owner does not implement LoadingObserverView.
                vm.showLoadingCall = { owner.showLoading(it) }
            }
            vm.getFragmentManagrCall = { owner.supportFragmentManager }
            vm.finishedActivityCall = { owner.finish() }
        }
        return vm
    }
}

/**
 * Creates view models for a fragment; dialogs go to its child FragmentManager while attached.
 */
class FragmentVmFac(
    private val application: Application,
    private val args: Bundle?,
    private val owner: Fragment
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val vm = newVm(modelClass, application, args)
        if (vm is BaseViewModel) {
            if (owner is LoadingObserverView) {
                vm.showLoadingCall = { owner.showLoading(it) }
            }
            // Returns null once the fragment is not added, so callers must check before showing a
            // dialog.
            vm.getFragmentManagrCall = { if (owner.isAdded) owner.childFragmentManager else null }
            // Finishes the host activity, and does nothing while the fragment is detached.
            vm.finishedActivityCall = { owner.activity?.finish() }
        }
        return vm
    }
}
