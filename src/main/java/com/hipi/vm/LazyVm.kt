package com.hipi.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * `val vm: XVm by lazyVm()` in an activity: created on first use with the intent's extras.
 */
inline fun <reified VM : ViewModel> FragmentActivity.lazyVm(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, { ActivityVmFac(application, intent.extras, this) })

/**
 * `val vm: XVm by lazyVm()` in a fragment: created on first use with the fragment's arguments.
 */
inline fun <reified VM : ViewModel> Fragment.lazyVm(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, { FragmentVmFac(requireActivity().application, arguments, this) })
