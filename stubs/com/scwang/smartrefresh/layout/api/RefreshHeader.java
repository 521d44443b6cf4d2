// Stand-in for SmartRefreshLayout v1 com.scwang.smartrefresh.layout.api.RefreshHeader (not served on Maven Central).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown above the content while it is pulled down and while refreshing. */
public interface RefreshHeader {

    View getView();

    /** percent is the pulled distance over the header height; 1 or more means release refreshes. */
    void onMoving(float percent);

    void onRefreshing();

    void onFinish(boolean success);
}
