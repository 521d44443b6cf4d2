/*
 * Enumerates the origin a share is attributed to; two values exist.
 */
package com.kd.base.basevm

enum class FissionSource {
    /**
     * 裂变分享
     */
    FISSION_SHARE,

    /**
     * 邀请分享
     */
    INVITATION_SHARE
}
