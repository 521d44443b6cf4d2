package com.kd.base.helper.im

/**
 * Des: 自定义消息类型
 */
enum class CustomMessageEnum(val value: Int) {

    //是微信消息
    WECHATCARD(2102),
    //交换微信
    WECHATEXCHANGESEDN(2201),
    //接受交换微信
    WECHATEXCHANGEACCEPT(2202),
    //礼物
    GIFT(2203)
}
