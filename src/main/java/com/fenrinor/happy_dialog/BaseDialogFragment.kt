/*
 * Shows a dialog without a title, whose content is inflated from a subclass's layout, and calls
 * init once that view exists. Gravity and animation set through the apply methods are only stored,
 * and reach the dialog window in onStart together with a transparent background. Cancelable goes
 * straight to the DialogFragment. A listener can be kept for subclasses to report button clicks
 * through.
 */
package com.fenrinor.happy_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog built from getViewLayoutId(); init() runs once the view exists. Gravity, animation and
 * cancelable can be applied before the dialog is shown.
 */
abstract class BaseDialogFragment : DialogFragment() {

    var mDefaultListener: BaseDialogListener? = null
        private set

    private var gravity = Gravity.CENTER
    /**
     * Null means no animation resource was given; both values are passed on as they are in
     * onStart.
     */
    private var animationStyle: Int? = null

    abstract fun getViewLayoutId(): Int

    abstract fun init()

    fun setDefaultListener(listener: BaseDialogListener) {
        mDefaultListener = listener
    }

    fun applyCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun applyGravityStyle(gravity: Int) {
        this.gravity = gravity
    }

    fun applyAnimationStyle(resId: Int) {
        animationStyle = resId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme; only the title is removed.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getViewLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so init can look up views in the inflated layout.
        init()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so values stored by the apply methods after showing take effect at
        // the next start; with no dialog or window nothing is set.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.applyGravityStyle(gravity, animationStyle)
        }
    }

    open fun show(fragmentManager: FragmentManager?) {
        // A null manager shows nothing; the simple class name becomes the fragment tag.
        fragmentManager?.let { show(it, javaClass.simpleName) }
    }

    /**
     * Button callbacks; both do nothing unless overridden.
     */
    open class BaseDialogListener {
        open fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}

        open fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
    }
}
