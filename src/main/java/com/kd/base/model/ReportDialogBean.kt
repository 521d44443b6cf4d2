package com.kd.base.model

/**
 * One reason in ReportDialog; exactly one is selected at a time.
 */
data class ReportDialogBean(val name: String, var isSelected: Boolean)
