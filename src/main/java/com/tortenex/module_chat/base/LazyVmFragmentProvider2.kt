package com.tortenex.module_chat.base

import androidx.fragment.app.Fragment

/**
 * Returns the same fragment it was built with on every call.
 */
class LazyVmFragmentProvider2(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
