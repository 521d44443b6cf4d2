// Stand-in for Android-PickerView com.bigkoo.pickerview.listener.OnOptionsSelectListener (not served on Maven Central).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen index in each column (0 for columns not shown); v is the submit button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
