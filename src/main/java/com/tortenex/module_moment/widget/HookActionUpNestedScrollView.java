/*
 * NestedScrollView that, once bound to a PanelSwitchHelper, asks the helper to reset its state
 * whenever the content scrolls.
 */
package com.tortenex.module_moment.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.effective.android.panel.PanelSwitchHelper;

public class HookActionUpNestedScrollView extends NestedScrollView {
    private PanelSwitchHelper mPanelSwitchHelper;

    public HookActionUpNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public HookActionUpNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binding is optional; until a helper is set, scrolling behaves like a plain NestedScrollView.
     */
    public void bindPanelSwitchHelper(PanelSwitchHelper mPanelSwitchHelper) {
        this.mPanelSwitchHelper = mPanelSwitchHelper;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Checking isResetState first avoids a resetState call on every scroll step once the
        // helper is already reset.
        if (mPanelSwitchHelper != null && !mPanelSwitchHelper.isResetState()) {
            mPanelSwitchHelper.resetState();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
