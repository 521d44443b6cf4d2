// Stand-in for ChipsLayoutManager com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver (not served on Maven Central).
package com.beloo.widget.chipslayoutmanager.gravity;

/** Gives the vertical gravity (android.view.Gravity) of the item at a position within its row. */
public interface IChildGravityResolver {
    int getItemGravity(int position);
}
