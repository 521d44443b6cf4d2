package com.kd.base.model

/**
 * One row of PermissionDialog: icon, title, description, whether it is ticked, and the Android
 * permission it asks for.
 */
data class PermissionBean(
    val res: Int,
    val name: String,
    val des: String,
    var isSelected: Boolean,
    val permissionStr: String
)
