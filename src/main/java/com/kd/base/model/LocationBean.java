package com.kd.base.model;

/**
 * A picked location, handed to PoiUtils' listener; nothing reads its fields yet.
 */
public class LocationBean {
}
