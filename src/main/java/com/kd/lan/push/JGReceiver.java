/*
 * Empty subclass of the JPush message receiver; it inherits all behaviour and adds none.
 */
package com.kd.lan.push;

import cn.jpush.android.service.JPushMessageReceiver;

public class JGReceiver extends JPushMessageReceiver {
}
