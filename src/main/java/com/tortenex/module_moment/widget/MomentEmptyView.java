/*
 * FrameLayout empty-state view for the refresh library's IEmptyView: it inflates its own layout
 * into itself, starts hidden, and becomes visible for any error type except HIDE_LAYOUT.
 */
package com.tortenex.module_moment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortenex.module_moment.R;
import com.quararen.refresh.IEmptyView;

public class MomentEmptyView extends FrameLayout implements IEmptyView {

    public MomentEmptyView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MomentEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MomentEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so each instance inflates the layout once, with this frame as
     * the parent.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mentempty, this);
        setVisibility(GONE);
    }

    @Override
    public void setErrorType(int type) {
        // Example: HIDE_LAYOUT sets VISIBLE and then GONE, so the view ends hidden; any other type
        // leaves it VISIBLE.
        setVisibility(VISIBLE);
        if (type == HIDE_LAYOUT)
            setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public View getContentView() {
        // The host receives the frame itself as the content view.
        return this;
    }
}
