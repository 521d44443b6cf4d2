/*
 * Enumerates the three WeChat channels a share can go through.
 */
package com.kd.base.basevm

enum class FissionType {
    /**
     * 微信好友分享
     */
    WECHAT_FRIENDS_SHARE,

    /**
     * 微信内页分享
     */
    WECHAT_INLINE_SHARE,

    /**
     * 微信图片分享
     */
    WECHAT_IMAGE_SHARE,
}
