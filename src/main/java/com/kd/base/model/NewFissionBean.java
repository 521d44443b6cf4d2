package com.kd.base.model;

/**
 * Result of reporting a share (shared/new/v2); nothing reads its fields yet.
 */
public class NewFissionBean {
}
