/*
 * Keeps a RelativeLayout tied to a NestedScrollView inside a CoordinatorLayout, repositioning it
 * each time that scroll view changes.
 */
package com.kd.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

public class MyScrollingBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    public MyScrollingBehavior() {
        super();
    }

    public MyScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        // Centres the child on the scroll view's top edge. With the scroll view at y 600 and a
        // child 120 tall, the child goes to 540. Returning true reports that the child moved.
        child.setY(dependency.getY()-child.getHeight()/2);
        return true;
    }
}
