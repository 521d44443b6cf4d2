package com.tortenex.module_chat.base

import androidx.fragment.app.Fragment
import com.hipi.vm.FragmentVmFac

class LazyVmFactoryProvider2(private val fragment: Fragment) : () -> FragmentVmFac {
    /**
     * Needs an attached fragment, because a null activity throws before the factory exists.
     */
    override fun invoke(): FragmentVmFac =
        FragmentVmFac(fragment.activity!!.application, fragment.arguments, fragment)
}
