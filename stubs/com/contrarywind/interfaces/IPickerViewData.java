// Stand-in for Android-PickerView's wheel module com.contrarywind.interfaces.IPickerViewData (not served on Maven Central).
package com.contrarywind.interfaces;

/** An option item that gives its own text; other items are shown with toString(). */
public interface IPickerViewData {
    String getPickerViewText();
}
