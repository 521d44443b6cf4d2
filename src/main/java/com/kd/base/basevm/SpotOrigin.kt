package com.kd.base.basevm

/**
 * The page or popup where a tracked action happened. PAGE_ entries are screens; the entries after
 * the popup marker are dialogs.
 */
enum class SpotOrigin {

    /**
     * 当前位置 ： 消息列表-猜你喜欢
     */
    PAGE_MSSAGE_LAN,

    /**
     * 当前位置 ： 消息
     */
    PAGE_MSSAGE,

    /**
     * 当前位置 ： 聊天
     */
    PAGE_CHAT,

    /**
     * 当前位置 ： 匹配
     */
    PAGE_MEET,

    /**
     * 当前位置 ： 个人详情
     */
    PAGE_PROFILE,

    /**
     * 当前位置 ： 我的
     */
    PAGE_MINE,

    /**
     * 当前位置 ： 微信内页,分享页面
     */
    PAGE_SHARE,

    /**
     * 当前位置 ： 支付
     */
    PAGE_PAY,

    /**
     * 当前位置 ： 心动-我的
     */
    PAGE_HEARTBEAT_ME,

    /**
     * 当前位置 ： 访客
     */
    PAGE_VISITOR,

    /**
     * 当前位置 ： 心动
     */
    PAGE_HEARTBEAT,


// 当前位置 ： 弹框
    /**
     * 弹框 ： 礼物
     */
    POPUP_GIFT,

    /**
     * 弹框 ： vip
     */
    POPUP_VIP,

    /**
     * 次数用尽反弹弹窗
     */
    COUNT_EXHAUST_BOUNCED
}
