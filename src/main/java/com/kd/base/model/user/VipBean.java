package com.kd.base.model.user;

/**
 * VIP rights (social/vip/interest); nothing reads its fields yet.
 */
public class VipBean {
}
