/*
 * GridLayoutManager that always lays its grid out right to left, whatever the RecyclerView's
 * layout direction; its constructors only forward to the superclass.
 */
package com.tortenex.module_moment.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {
    /**
     * This four-argument form is the one used when the manager is declared in XML attributes.
     */
    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        // Returning true unconditionally means the first span sits at the right edge in every
        // locale.
        return true;
    }
}
