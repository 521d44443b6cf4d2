package com.quararen.refresh

import android.view.View

/**
 * The view a refresh list shows in place of its rows while it has none.
 */
interface IEmptyView {

    /**
     * Called after each fetch with one of the types below; HIDE_LAYOUT means the list has rows.
     */
    fun setErrorType(type: Int)

    /**
     * The view handed to the adapter as its empty view; it must not have a parent yet.
     */
    fun getContentView(): View

    companion object {
        const val NETWORK_ERROR = 1
        const val NODATA = 2
        const val HIDE_LAYOUT = 3
    }
}
