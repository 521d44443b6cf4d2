/*
 * Two slide outcomes: like and unlike.
 */
package com.tortenex.module_home.vm

enum class SlideType {
    LIKE, UN_LIKE
}
