// Stand-in for Android-PickerView com.bigkoo.pickerview.view.OptionsPickerView (not served on Maven Central).
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * One to three linked wheels: the second column lists options2[option1], the third
 * options3[option1][option2].
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final int[] selected = new int[3];

    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
        selected[0] = options.option1;
        selected[1] = options.option2;
        selected[2] = options.option3;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        int columns = options3 != null ? 3 : options2 != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
            if (i >= columns) {
                selected[i] = 0;
                continue;
            }
            final int column = i;
            NumberPicker wheel = addWheel(row);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[column] = newVal;
                    refreshWheels();
                }
            });
            wheels[i] = wheel;
        }
        refreshWheels();
    }

    /** Refills every column from the current choices, keeping indices inside each list. */
    private void refreshWheels() {
        List<?> column1 = options1;
        List<?> column2 = options2 == null ? null : itemAt(options2, selected[0]);
        List<?> column3 = options3 == null ? null : itemAt(itemAt(options3, selected[0]), selected[1]);
        List<?>[] lists = new List<?>[]{column1, column2, column3};
        for (int i = 0; i < 3; i++) {
            if (wheels[i] == null) {
                continue;
            }
            List<?> items = lists[i];
            int size = items == null ? 0 : items.size();
            selected[i] = Math.max(0, Math.min(selected[i], size - 1));
            String[] texts = new String[size];
            for (int j = 0; j < size; j++) {
                Object item = items.get(j);
                texts[j] = item instanceof IPickerViewData
                        ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            fill(wheels[i], texts, selected[i]);
            if (i == 1) {
                column3 = options3 == null ? null : itemAt(itemAt(options3, selected[0]), selected[1]);
                lists[2] = column3;
            }
        }
    }

    private static <E> E itemAt(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** With nothing to choose from in the first column there is no selection to report. */
    @Override
    protected void onSubmit(View submitView) {
        if (options1 == null || options1.isEmpty()) {
            return;
        }
        options.optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2], submitView);
    }
}
