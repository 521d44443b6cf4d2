/*
 * Resolves a ViewModelStore lazily by calling the owner producer and casting its result. A null
 * result, or one that is not a ViewModelStoreOwner, throws.
 */
package com.tortenex.module_chat.base

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class LazyVmStoreProvider(private val ownerProducer: () -> Any?) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
