package com.hipi.vm

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View model base. Work started with bg/launch runs in viewModelScope on the main thread, so
 * LiveData values can be set directly; suspending calls (Retrofit) leave the main thread.
 */
open class BaseViewModel(application: Application, val arguments: Bundle? = null) :
    AndroidViewModel(application) {

    /** Set by ActivityVmFac/FragmentVmFac when the owner is a LoadingObserverView. */
    var showLoadingCall: ((Boolean) -> Unit)? = null

    /** Set by ActivityVmFac/FragmentVmFac: the owner's FragmentManager, for dialogs. */
    var getFragmentManagrCall: (() -> FragmentManager?)? = null

    /** Set by ActivityVmFac to finish the owning activity; screens may replace it. */
    var finishedActivityCall: (() -> Unit)? = null

    @get:JvmName("application")
    val application: Application
        get() = getApplication()

    val appContext: Context
        get() = getApplication<Application>().applicationContext

    // doWork/catchError of the bg block being run.
    private var pendingWork: (suspend () -> Unit)? = null
    private var pendingError: ((Throwable) -> Unit)? = null

    /**
     * Runs block, which names its work with doWork and its error handler with catchError; the
     * work then runs in vm's scope and a Throwable from it goes to the handler.
     */
    fun bg(vm: BaseViewModel = this, block: () -> Unit): Job {
        block()
        val work = pendingWork
        val error = pendingError
        pendingWork = null
        pendingError = null
        return vm.viewModelScope.launch {
            try {
                work?.invoke()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                error?.invoke(e)
            }
        }
    }

    /** Inside a bg block: the work to run. */
    fun doWork(block: suspend () -> Unit): BaseViewModel {
        pendingWork = block
        return this
    }

    /** Inside a bg block: what to do when the work throws. */
    fun catchError(block: (Throwable) -> Unit): BaseViewModel {
        pendingError = block
        return this
    }

    fun launch(block: suspend () -> Unit, onError: (Throwable) -> Unit): Job {
        return bg {
            doWork(block)
            catchError(onError)
        }
    }
}
