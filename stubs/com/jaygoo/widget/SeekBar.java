// Stand-in for the RangeSeekBar library's thumb (com.jaygoo RangeSeekBar is served by no registry
// here): a plain object holding the text that the bar draws above one thumb.
package com.jaygoo.widget;

public class SeekBar {
    private final RangeSeekBar owner;
    private String indicatorText;

    SeekBar(RangeSeekBar owner) {
        this.owner = owner;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        owner.invalidate();
    }

    public String getIndicatorText() {
        return indicatorText;
    }
}
