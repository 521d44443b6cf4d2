/*
 * Builds a FragmentVmFac from the fragment's application, its arguments and the fragment itself.
 * The fragment must be attached, because activity is force-unwrapped.
 */
package com.tortenex.module_chat.base

import androidx.fragment.app.Fragment
import com.hipi.vm.FragmentVmFac

class LazyVmFactoryProvider(private val fragment: Fragment) : () -> FragmentVmFac {
    override fun invoke(): FragmentVmFac =
        FragmentVmFac(fragment.activity!!.application, fragment.arguments, fragment)
}
