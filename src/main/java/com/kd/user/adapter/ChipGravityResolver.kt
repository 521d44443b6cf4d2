/*
 * Gravity resolver for chip layouts that centres every item, whatever its position.
 */
package com.kd.user.adapter

import android.view.Gravity
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver

internal object ChipGravityResolver : IChildGravityResolver {
    override fun getItemGravity(position: Int): Int {
        return Gravity.CENTER
    }
}
