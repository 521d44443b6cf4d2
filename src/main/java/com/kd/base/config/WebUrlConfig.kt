/*
 * Builds web page URLs by appending fixed paths to EnvironmentConfig.HOSTWEB_CONFIG. Each value is
 * lazy, so the host is read on first access and that string is kept, and a host change made after
 * that point is not picked up.
 */
package com.kd.base.config

object WebUrlConfig {

    val USER_PROTOCOL:String by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG+"/html/index/user_agreement" }

    val USER_PRIVACY: String by lazy {
    EnvironmentConfig.HOSTWEB_CONFIG+"/html/index/privacy_policy"
     }

    /**
     * 老版支付地址
     */
    val USER_H5_PAY:String by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG+"/func/lanpay"
    }


    /**
     *分享
     */
    val USER_SHARE by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG+"/invite"
    }

    /**
     * 代理商申请
     */
    val USER_AGENT by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG + "/beAgent"
    }

    /**
     *钱包相关的页面
     */

    val USER_WALLET by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG+"/wallet/myWallet"
    }

    /**
     *金币支付基础页面
     */

    val USER_COIN_PAY by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG+"/wallet/recharge"
    }

    /**
     * 新版支付地址
     */
    val USER_H5_PAY_NEW:String by lazy {
        EnvironmentConfig.HOSTWEB_CONFIG+"/func/vip"
    }

}
