package com.fenrinor.base_mvvm.activity

/**
 * Marks BaseFrameActivity.requestToolbarMode values: 1 puts the content below the toolbar, any
 * other value lets the toolbar overlay the content.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class ToolbarMode
