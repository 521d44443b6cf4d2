/*
 * Supplier that returns the fragment it was constructed with on every call.
 */
package com.tortenex.module_chat.base

import androidx.fragment.app.Fragment

class LazyVmFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
