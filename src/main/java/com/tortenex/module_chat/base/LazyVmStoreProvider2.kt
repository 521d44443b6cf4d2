package com.tortenex.module_chat.base

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class LazyVmStoreProvider2(private val ownerProducer: () -> Any?) : () -> ViewModelStore {
    /**
     * The owner must be a ViewModelStoreOwner; null or anything else throws ClassCastException.
     */
    override fun invoke(): ViewModelStore =
        (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
