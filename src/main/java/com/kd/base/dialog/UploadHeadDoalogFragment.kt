/*
 * Shows a cancelable bottom sheet for picking a new head image, offering the photo album or the
 * camera. The listener set through addListener gets true for the album and false for taking a
 * photo. Every button dismisses the dialog, and close does so without calling the listener.
 */
package com.kd.base.dialog

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.kd.base.R

class UploadHeadDoalogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * Held only in this field, so it must be set again on any new instance.
     */
    private var mListener: ((Boolean) -> Unit)? = null

    init {
        applyGravityStyle(Gravity.BOTTOM)
        // Cancelable, so the user can also leave without choosing.
        applyCancelable(true)
        applyAnimationStyle(R.style.bottomDialog)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_uploadhead
    }

    fun addListener(listener: ((Boolean) -> Unit)) {
        this.mListener = listener
    }

    override fun initViewData() {
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.photoAlbum).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.takePhoto).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close -> {
                dismiss()
            }
            R.id.photoAlbum -> {
                // True means the album was chosen.
                mListener?.invoke(true)
                dismiss()
            }
            R.id.takePhoto -> {
                // False means take a photo.
                mListener?.invoke(false)
                dismiss()
            }
        }
    }

    companion object {
        fun newInstance(): UploadHeadDoalogFragment {
            return UploadHeadDoalogFragment()
        }
    }
}
