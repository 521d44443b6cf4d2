/*
 * Runs one pick or camera request for KdMatisse. start attaches the fragment and then calls pick
 * or takePhoto on it. pick sends a GET_CONTENT intent. takePhoto asks for the camera permission
 * when it is needed, then sends a capture intent that writes into a cache file. onActivityResult
 * turns the answer into local paths, copying picked content on a worker thread, and finish answers
 * the callback once and removes the fragment.
 */
package com.quararen.matisse

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.mediapicker.Size
import java.io.File
import java.io.FileOutputStream

/**
 * A headless fragment that starts the picker or camera activity for KdMatisse, copies the chosen
 * items into the cache folder and removes itself once the callback is answered.
 */
class PickFragment : Fragment() {

    /**
     * finish clears this, so the callback is answered at most once.
     */
    private var callback: PickCallback? = null
    /**
     * The picker does not cap the count, so onActivityResult trims its result to this number.
     */
    private var maxSelectable = 1
    private var photoFile: File? = null
    /**
     * Stays null for picks, so fitInto runs only after a capture.
     */
    private var photoSize: Size? = null

    fun pick(mimeTypes: Array<String>, maxSelectable: Int) {
        this.maxSelectable = maxSelectable
        // CATEGORY_OPENABLE keeps to items that can be opened as a stream, which copyToFiles
        // needs.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // One top-level type (all images, say) narrows the picker to it.
            val topTypes = mimeTypes.map { it.substringBefore('/') }.distinct()
            type = if (topTypes.size == 1) "${topTypes[0]}/*" else "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        }
        startActivityForResult(intent, REQUEST_PICK)
    }

    fun takePhoto(size: Size) {
        photoSize = size
        // When the permission is missing, onRequestPermissionsResult starts the camera instead.
        if (needsCameraPermission()) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
        } else {
            startCamera()
        }
    }

    // Only an app that declares CAMERA must hold it to start the camera app.
    private fun needsCameraPermission(): Boolean {
        val context = requireContext()
        // A null requestedPermissions means no permissions are declared, and it counts as false.
        val declared = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions?.contains(Manifest.permission.CAMERA) == true
        return declared && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
    }

    private fun startCamera() {
        val context = requireContext()
        val file = File(pickDir(), "IMG_${System.currentTimeMillis()}.jpg")
        photoFile = file
        // From Android N a file URI cannot be handed to another app. A FileProvider content URI is
        // used instead, and its authority must match a provider declared as the package name plus
        // .fileProvider.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) return
        // An empty grantResults, as from an interrupted request, counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            finish { it.onPermissonNotGet(Manifest.permission.CAMERA) }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than OK ends as onCancel, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            finish { it.onCancel() }
            return
        }
        when (requestCode) {
            REQUEST_CAMERA -> {
                val file = photoFile
                // An empty file means the camera returned OK without writing a photo, and this is
                // answered as a cancel.
                if (file != null && file.length() > 0) {
                    photoSize?.let { fitInto(file, it) }
                    finish { it.onSuccess(mutableListOf(file.absolutePath)) }
                } else {
                    finish { it.onCancel() }
                }
            }
            REQUEST_PICK -> {
                val uris = mutableListOf<Uri>()
                val clip = data?.clipData
                // A multi-select answer arrives in clipData, and a single item arrives in data.
                if (clip != null) {
                    for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
                } else {
                    data?.data?.let { uris.add(it) }
                }
                // For example, 5 items chosen with maxSelectable 3 copies only the first 3.
                copyToFiles(uris.take(maxSelectable))
            }
        }
    }

    /**
     * Shrinks the photo in place to fit inside size, keeping its aspect ratio; it never enlarges.
     */
    private fun fitInto(file: File, size: Size) {
        if (size.width <= 0 || size.height <= 0) return
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return
        // The smaller ratio wins. A 4000x3000 photo fitted into 1000x1000 gets min(0.25, 0.333) =
        // 0.25, giving 1000x750.
        val scale = minOf(size.width.toFloat() / bitmap.width, size.height.toFloat() / bitmap.height)
        if (scale >= 1f) return
        // coerceAtLeast(1) keeps a very thin image from scaling to a zero side, which
        // createScaledBitmap rejects.
        val scaled = Bitmap.createScaledBitmap(
            bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true
        )
        // The JPEG is written back over the camera file.
        FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    // Content URIs are copied off the main thread, since a video can be large.
    private fun copyToFiles(uris: List<Uri>) {
        // The resolver and folder are taken on the main thread, before the worker starts.
        val resolver = requireContext().contentResolver
        val dir = pickDir()
        Thread {
            val paths = mutableListOf<String>()
            // The index keeps names distinct when items are copied within the same millisecond.
            uris.forEachIndexed { index, uri ->
                // An item that can't be read is left out rather than ending the thread.
                runCatching {
                    val mimeType = runCatching { resolver.getType(uri) }.getOrNull()
                    // For example, image/png gives png. With no known type, a last segment
                    // photo.jpg gives jpg, and with neither the file has no extension.
                    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                        ?: uri.lastPathSegment?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() }
                    val name = "PICK_${System.currentTimeMillis()}_$index" + (extension?.let { ".$it" } ?: "")
                    val file = File(dir, name)
                    // A null stream skips the item and adds no path.
                    resolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(file).use { output -> input.copyTo(output) }
                        paths.add(file.absolutePath)
                    }
                }
            }
            // The callback is answered on the main thread.
            Handler(Looper.getMainLooper()).post {
                // If no item could be copied, the pick is answered as a cancel.
                finish { if (paths.isEmpty()) it.onCancel() else it.onSuccess(paths) }
            }
        }.start()
    }

    private fun pickDir(): File {
        val context = requireContext()
        // The external cache is used when available, otherwise the internal one. mkdirs creates
        // the matisse folder on first use.
        return File(context.externalCacheDir ?: context.cacheDir, "matisse").apply { mkdirs() }
    }

    private fun finish(answer: (PickCallback) -> Unit) {
        callback?.let(answer)
        callback = null
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state, as it may have by the time a result arrives.
        if (isAdded) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "com.quararen.matisse.PickFragment"
        private const val REQUEST_PICK = 0x4D01
        private const val REQUEST_CAMERA = 0x4D02
        private const val REQUEST_CAMERA_PERMISSION = 0x4D03

        fun start(activity: FragmentActivity, callback: PickCallback, action: (PickFragment) -> Unit) {
            val fragment = PickFragment()
            fragment.callback = callback
            // commitNow attaches the fragment synchronously, so action can call
            // startActivityForResult or requestPermissions on it straight away.
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            action(fragment)
        }
    }
}
