package com.kd.base.model;

/**
 * Share and invitation content (social/profile/invite/v2); nothing reads its fields yet.
 */
public class FissionBean {
}
