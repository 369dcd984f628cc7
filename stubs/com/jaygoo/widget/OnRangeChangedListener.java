// Stand-in for the RangeSeekBar library's listener (com.jaygoo RangeSeekBar is served by no
// registry here). Plain Java types, no nullability, so Kotlin may override with RangeSeekBar or
// RangeSeekBar?.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
