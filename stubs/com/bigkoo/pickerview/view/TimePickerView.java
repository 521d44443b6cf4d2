// Stand-in for Android-PickerView com.bigkoo.pickerview.view.TimePickerView (not served on Maven Central).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Year / month / day / hour / minute / second wheels (those switched on by type), kept inside
 * the start..end range.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar startDate;
    private final Calendar endDate;
    private final boolean centerLabel;

    private Calendar current;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final int[] wheelMin = new int[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        startDate = options.startDate;
        endDate = options.endDate;
        centerLabel = options.isCenterLabel;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        current = Calendar.getInstance();
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if (i >= options.type.length || !options.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = addWheel(row);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(index, wheelMin[index] + newVal);
                }
            });
            wheels[i] = wheel;
            if (centerLabel && label(i) != null) {
                TextView label = new TextView(context);
                label.setText(label(i));
                label.setTextSize(options.contentTextSize);
                row.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        refreshWheels();
    }

    private void onWheelChanged(int index, int value) {
        int field = FIELDS[index];
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keep the day inside the new month, e.g. 31 March -> February gives 28/29.
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        clamp();
        refreshWheels();
    }

    private void clamp() {
        if (startDate != null && current.before(startDate)) {
            current.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && current.after(endDate)) {
            current.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    /** Each wheel's range is narrowed at the ends of the allowed range. */
    private void refreshWheels() {
        boolean atStart = startDate != null;
        boolean atEnd = endDate != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? startDate.get(field)
                    : field == Calendar.YEAR ? 1900 : current.getActualMinimum(field);
            int max = atEnd ? endDate.get(field)
                    : field == Calendar.YEAR ? 2100 : current.getActualMaximum(field);
            atStart = atStart && startDate.get(field) == current.get(field);
            atEnd = atEnd && endDate.get(field) == current.get(field);
            if (wheels[i] == null) {
                continue;
            }
            String[] values = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                int shown = field == Calendar.MONTH ? v + 1 : v;
                String text = String.valueOf(shown);
                values[v - min] = centerLabel || label(i) == null ? text : text + label(i);
            }
            wheelMin[i] = min;
            fill(wheels[i], values, current.get(field) - min);
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        options.timeSelectListener.onTimeSelect(current.getTime(), submitView);
    }

    private String label(int index) {
        return options.labels != null && index < options.labels.length ? options.labels[index] : null;
    }
}
