package com.kd.base.extension

import com.fenrinor.datasource.ReposityManager
import com.hipi.vm.BaseViewModel

/**
 * Looks up the repository for cls through ReposityManager.get().
 */
fun <T : Any> BaseViewModel.getRepo(cls: Class<T>): T {
    return ReposityManager.get().getRepo(cls)
}
