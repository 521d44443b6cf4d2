package com.hipi.vm

import androidx.lifecycle.Lifecycle

/**
 * Result callback bound to a lifecycle: nothing is delivered once the owner is destroyed.
 */
class LifeCircleCallBack<T>(
    private val lifecycle: Lifecycle,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
) {
    /** Form used with a trailing lambda: errors are dropped. */
    constructor(lifecycle: Lifecycle, onSuccess: (T) -> Unit) : this(lifecycle, onSuccess, {})

    private val successCall = onSuccess
    private val errorCall = onError

    fun onSuccess(t: T) {
        if (isAlive()) successCall(t)
    }

    fun onError(e: Throwable) {
        if (isAlive()) errorCall(e)
    }

    private fun isAlive() = lifecycle.currentState != Lifecycle.State.DESTROYED
}
