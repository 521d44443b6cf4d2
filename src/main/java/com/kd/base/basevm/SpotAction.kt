/*
 * Enumerates four tracked user actions across the VIP, gift and invite flows.
 */
package com.kd.base.basevm

enum class SpotAction {
    /**
     * vip弹窗
     */
    VIP_POPUP,

    /**
     * 点击开通vip
     */
    VIP_OPEN,

    /**
     * 点击礼物
     */
    GIFT_CLICK,

    /**
     * 点击邀请
     */
    INVITE_OPEN
}
