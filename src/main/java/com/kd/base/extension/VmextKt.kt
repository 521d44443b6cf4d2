package com.kd.base.extension

import com.fenrinor.datasource.ReposityManager
import com.hipi.vm.BaseViewModel

/**
 * Looks up the repository for cls through ReposityManager.get().
 */
fun <T : Any> BaseViewModel.getRepo(cls: Class<T>): T {
    return ReposityManager.get().getRepo(cls)
}

// Forms without the class argument, and with the view model passed in.
inline fun <reified T : Any> BaseViewModel.getRepo(): T = getRepo(T::class.java)

@JvmName("vmGetRepo")
fun <T : Any> getRepo(vm: BaseViewModel, cls: Class<T>): T = vm.getRepo(cls)
