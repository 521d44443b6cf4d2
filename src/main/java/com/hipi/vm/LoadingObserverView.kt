package com.hipi.vm

/**
 * A screen that can show or hide a loading indicator for its view models.
 */
interface LoadingObserverView {
    fun showLoading(toShow: Boolean)
}
