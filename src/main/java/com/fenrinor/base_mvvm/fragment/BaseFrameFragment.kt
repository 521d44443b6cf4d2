/*
 * Inflates the fragment's view from the layout id a subclass returns, and leaves each subclass to
 * decide how its loading state is shown.
 */
package com.fenrinor.base_mvvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Fragment whose view is inflated from getLayoutId().
 */
abstract class BaseFrameFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching to the fragment machinery, which adds the returned view
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    abstract fun showLoading(toShow: Boolean)
}
