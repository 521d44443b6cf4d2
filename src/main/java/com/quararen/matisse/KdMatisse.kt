package com.quararen.matisse

import androidx.fragment.app.FragmentActivity
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import com.quararen.matisse.engine.impl.GlideEngine

/**
 * Picks media through the system picker (or takes a photo with the camera app) and hands the
 * callback local file paths. The display options (countable, orientation, thumbnail scale,
 * engine) belong to the system picker's own UI, so they are accepted and not applied.
 */
class KdMatisse(private val activity: FragmentActivity) {

    private var mimeTypes: Set<MimeType> = MimeType.ofImage()
    private var maxSelectable = 1

    fun choose(mimeTypes: Set<MimeType>): KdMatisse = choose(mimeTypes, true)

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean): KdMatisse {
        this.mimeTypes = mimeTypes
        return this
    }

    fun countable(countable: Boolean): KdMatisse = this

    fun showSingleMediaType(showSingleMediaType: Boolean): KdMatisse = this

    fun maxSelectable(maxSelectable: Int): KdMatisse {
        this.maxSelectable = maxSelectable
        return this
    }

    fun restrictOrientation(orientation: Int): KdMatisse = this

    fun thumbnailScale(scale: Float): KdMatisse = this

    fun imageEngine(engine: GlideEngine): KdMatisse = this

    /**
     * Opens the picker; at most maxSelectable paths reach callback.onSuccess, a dismissed picker
     * calls onCancel.
     */
    fun execute(callback: PickCallback) {
        PickFragment.start(activity, callback) {
            it.pick(mimeTypes.map { type -> type.mimeTypeName }.toTypedArray(), maxSelectable)
        }
    }

    /**
     * Takes one photo with the camera app (asking for the camera permission first). A size with
     * both sides above 0 scales the photo down to fit in it; Size(0, 0) keeps the camera's size.
     */
    fun takeImg(size: Size, callback: PickCallback) {
        PickFragment.start(activity, callback) { it.takePhoto(size) }
    }
}
