// Stand-in for Android-PickerView com.bigkoo.pickerview.configure.PickerOptions (not served on Maven Central).
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** The settings a builder collects for a picker view. */
public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    /** In sp. */
    public int contentTextSize = 18;
    public String titleText = "";

    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    /** true: one label beside each wheel; false: the label after every value. */
    public boolean isCenterLabel = true;

    public int option1;
    public int option2;
    public int option3;
}
