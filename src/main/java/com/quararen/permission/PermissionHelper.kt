/*
 * Requests runtime permissions for an activity or fragment and reports to a PermissionCallback.
 * request drops permissions that are already granted and, if none remain, calls onGranted at once.
 * Otherwise it registers a one-shot RequestMultiplePermissions launcher on the activity's result
 * registry, launches it with the missing permissions, and unregisters it when the answer comes.
 */
package com.quararen.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks for runtime permissions through the host activity's permission request and reports the
 * answer to a PermissionCallback. Already granted permissions are not asked again.
 */
class PermissionHelper private constructor(
    private val contextProvider: () -> Context,
    private val registryProvider: () -> ActivityResultRegistry
) {

    constructor(activity: FragmentActivity) : this({ activity }, { activity.activityResultRegistry })

    /**
     * The lambdas run on each request, so the fragment must be attached by then, or requireContext
     * and requireActivity throw.
     */
    constructor(fragment: Fragment) :
            this({ fragment.requireContext() }, { fragment.requireActivity().activityResultRegistry })

    fun request(permissions: ListIterator<String>, callback: PermissionCallback) {
        val context = contextProvider()
        val missing = ArrayList<String>()
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                missing.add(it)
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted()
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // The registration has no lifecycle owner, so it is unregistered by hand in its own
        // callback. SEQ gives each registration a unique key, so separate requests do not share a
        // result.
        launcher = registryProvider().register(
            "PermissionHelper#" + SEQ.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            // Only the missing permissions are checked, and the first refused one is reported. For
            // example, asking for CAMERA and RECORD_AUDIO with only CAMERA granted reports
            // RECORD_AUDIO.
            val denied = missing.firstOrNull { result[it] != true }
            if (denied == null) {
                callback.onGranted()
            } else {
                callback.onDenied(denied, DENIED_TIPS)
            }
        }
        launcher.launch(missing.toTypedArray())
    }

    private companion object {
        val SEQ = AtomicInteger()
        const val DENIED_TIPS = "请打开相关权限"
    }
}
