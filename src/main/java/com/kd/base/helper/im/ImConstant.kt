package com.kd.base.helper.im

/**
 * 礼物
 */
const val IM_GIFT_ACTION: Int = 0x01
