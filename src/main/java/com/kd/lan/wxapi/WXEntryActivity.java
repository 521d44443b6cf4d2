/*
 * Empty subclass of the ShareSDK WeChat handler activity; it inherits all handling.
 */
package com.kd.lan.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
}
