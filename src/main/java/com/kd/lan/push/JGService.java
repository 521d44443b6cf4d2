/*
 * Empty subclass of the JPush common service; it inherits all behaviour and adds none.
 */
package com.kd.lan.push;

import cn.jpush.android.service.JCommonService;

public class JGService extends JCommonService {
}
