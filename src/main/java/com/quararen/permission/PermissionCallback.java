package com.quararen.permission;

/**
 * Result of a PermissionHelper request.
 */
public abstract class PermissionCallback {

    /** Every requested permission is granted. */
    public abstract void onGranted();

    /**
     * A permission was refused.
     *
     * @param permission the first refused permission
     * @param tips       a message that can be shown to the user
     */
    public void onDenied(String permission, String tips) {
    }
}
