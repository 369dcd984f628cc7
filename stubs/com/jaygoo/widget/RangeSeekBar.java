// Stand-in for the com.jaygoo RangeSeekBar view, which no registry serves here: a range bar with
// two thumbs drawn with Paint, moved by touch or setProgress, keeping a minimum interval, and
// reporting to an OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only the two-thumb range is drawn, with no steps or tick marks, unlike the library, which also
 * offers a single-thumb mode.
 */
public class RangeSeekBar extends View {
    private float min = 0f, max = 100f, minInterval = 0f;
    private float leftValue = 0f, rightValue = 100f;
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private OnRangeChangedListener listener;
    private boolean draggingLeft;

    private final float thumbRadius, trackHeight, textGap;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Here attrs go only to View, and the colors and sizes set below are fixed, whereas the
     * library reads its rsb_ attributes from attrs.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 3 * density;
        textGap = 4 * density;
        trackPaint.setColor(0xFFD7D7D7);
        selectedPaint.setColor(0xFF2F8CFF);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbBorderPaint.setColor(0xFF2F8CFF);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(2 * density);
        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * This stub takes any min, max and interval with no check, whereas the library's setRange
     * throws IllegalArgumentException when max is not greater than min.
     */
    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        clamp(leftValue, rightValue);
        invalidate();
    }

    /** Clamps into the range keeping the minimum interval, then reports as a drag does (not from user). */
    public void setProgress(float left, float right) {
        clamp(left, right);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    private void clamp(float left, float right) {
        left = Math.max(min, Math.min(max, left));
        right = Math.max(min, Math.min(max, right));
        if (right - left < minInterval) {
            right = Math.min(max, left + minInterval);
            left = Math.max(min, right - minInterval);
        }
        leftValue = left;
        rightValue = right;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        float span = max - min;
        return trackLeft() + (span <= 0 ? 0 : (value - min) / span * (trackRight() - trackLeft()));
    }

    private float xToValue(float x) {
        float width = trackRight() - trackLeft();
        float ratio = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackLeft()) / width));
        return min + ratio * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int wanted = (int) Math.ceil(getPaddingTop() + getPaddingBottom()
                + (fm.descent - fm.ascent) + textGap + 2 * thumbRadius + thumbBorderPaint.getStrokeWidth());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textBaseline = getPaddingTop() - fm.ascent;
        float cy = getPaddingTop() + (fm.descent - fm.ascent) + textGap + thumbRadius;
        float lx = valueToX(leftValue), rx = valueToX(rightValue);
        canvas.drawRect(trackLeft(), cy - trackHeight / 2, trackRight(), cy + trackHeight / 2, trackPaint);
        canvas.drawRect(lx, cy - trackHeight / 2, rx, cy + trackHeight / 2, selectedPaint);
        drawThumb(canvas, lx, cy, textBaseline, leftSeekBar.getIndicatorText());
        drawThumb(canvas, rx, cy, textBaseline, rightSeekBar.getIndicatorText());
    }

    private void drawThumb(Canvas canvas, float x, float cy, float textBaseline, String text) {
        canvas.drawCircle(x, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(x, cy, thumbRadius, thumbBorderPaint);
        if (text != null) {
            // Kept inside the view so the text at either end is not cut off.
            float half = textPaint.measureText(text) / 2;
            float tx = Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, x));
            canvas.drawText(text, tx, textBaseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float lx = valueToX(leftValue), rx = valueToX(rightValue);
                draggingLeft = lx == rx ? x < lx : Math.abs(x - lx) <= Math.abs(x - rx);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) moveTo(x);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moves the dragged thumb to x, no closer than minInterval to the other one. */
    private void moveTo(float x) {
        float value = xToValue(x);
        float oldLeft = leftValue, oldRight = rightValue;
        if (draggingLeft) {
            leftValue = Math.max(min, Math.min(value, rightValue - minInterval));
        } else {
            rightValue = Math.min(max, Math.max(value, leftValue + minInterval));
        }
        if (leftValue == oldLeft && rightValue == oldRight) return;
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
    }
}
