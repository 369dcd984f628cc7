package com.velrizo.video.ytwo.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A picker wheel over a list of texts that reports the index the user turns to.
 */
public class WheelView extends NumberPicker {

    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // NumberPicker's input filter completes a text to the first item that starts with it ("1" to "1/4")
        for (int i = 0; i < getChildCount(); i++) {
            // Done after super, when the picker's text field exists; every filter on it is
            // dropped.
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setFilters(new InputFilter[0]);
        }
    }

    public void setItems(List<String> items) {
        setDisplayedValues(null); // the old texts may be fewer than the new range
        setMinValue(0);
        // Index i shows items.get(i), so selectIndex and the listener use list positions.
        setMaxValue(items.size() - 1);
        setDisplayedValues(items.toArray(new String[0]));
    }

    public void selectIndex(int index) {
        setValue(index);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        // Only the new index is passed on; the old one is dropped.
        setOnValueChangedListener((picker, oldIndex, newIndex) -> listener.onWheelItemSelected(newIndex));
    }
}
