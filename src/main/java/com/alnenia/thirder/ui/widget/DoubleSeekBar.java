/*
 * Two-thumb range slider. The values low and high stay within rangeMin..rangeMax with low <= high.
 * setStartingMinMax and reset place the thumbs without calling the listener. A touch picks a thumb
 * on down, then moves it on down and on every move, and calls the listener only when that thumb's
 * value changes. xOf and valueAt convert linearly between value and x over a track that left() and
 * right() inset by padding plus the thumb radius, so the end thumbs are not cut off.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range slider with two thumbs over whole numbers from android:min to android:max (layout
 * attributes; 0 and 100 when absent). Dragging a thumb reports its new value to the listener;
 * the low thumb never passes the high one.
 */
public class DoubleSeekBar extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface RangeSliderListener {
        void onMaxChanged(int newValue);

        void onMinChanged(int newValue);
    }

    private final int rangeMin;
    private final int rangeMax;
    private int low;
    private int high;
    private RangeSliderListener listener;
    /**
     * Which thumb the current gesture moves; set on ACTION_DOWN and kept until the next down.
     */
    private boolean draggingHigh;

    private final float thumbRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when the view is built in code, and then the range is 0 to 100.
        rangeMin = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        rangeMax = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        low = rangeMin;
        high = rangeMax;
        float density = getResources().getDisplayMetrics().density;
        // 12 dp, so the thumbs are the same physical size at any screen density.
        thumbRadius = 12 * density;
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(Color.parseColor("#FC8951"));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.parseColor("#FC8951"));
    }

    /**
     * Places the thumbs without telling the listener.
     */
    public void setStartingMinMax(int min, int max) {
        low = clamp(min, rangeMin, rangeMax);
        // high is clamped from low upward, so low <= high holds even for swapped input: (60, 40)
        // on 0..100 gives low 60, high 60.
        high = clamp(max, low, rangeMax);
        invalidate();
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumbs back to the whole range, without telling the listener.
     */
    public void reset() {
        setStartingMinMax(rangeMin, rangeMax);
    }

    /**
     * A disabled slider is drawn faded and ignores touches.
     */
    public void enable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for one thumb diameter plus vertical padding and 2 px spare; resolveSize lets the
        // parent's limit win, and the width takes what the parent offers.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(left(), y, right(), y, trackPaint);
        canvas.drawLine(xOf(low), y, xOf(high), y, rangePaint);
        canvas.drawCircle(xOf(low), y, thumbRadius - 1, thumbPaint);
        canvas.drawCircle(xOf(high), y, thumbRadius - 1, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; on a tie the one that has room in the touched direction.
                draggingHigh = Math.abs(value - high) < Math.abs(value - low)
                        || (high == low && value > high);
                // Keeps a scrolling parent from taking over the drag; it is released again on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touched point
            case MotionEvent.ACTION_MOVE:
                if (draggingHigh) {
                    // Each thumb is clamped against the other one, so dragging past it stops at
                    // its value instead of swapping the thumbs.
                    value = clamp(value, low, rangeMax);
                    if (value != high) {
                        high = value;
                        invalidate();
                        if (listener != null) listener.onMaxChanged(high);
                    }
                } else {
                    value = clamp(value, rangeMin, high);
                    if (value != low) {
                        low = value;
                        invalidate();
                        if (listener != null) listener.onMinChanged(low);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return true;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int value) {
        // With an empty range every value sits at the left end, and the division below is never by
        // zero.
        if (rangeMax == rangeMin) return left();
        // Example: range 0..100, left 20, right 220: value 25 gives 20 + 200 * 25 / 100 = 70.
        return left() + (right() - left()) * (value - rangeMin) / (rangeMax - rangeMin);
    }

    private int valueAt(float x) {
        // A track of no width, as before layout, maps every touch to rangeMin.
        if (right() <= left()) return rangeMin;
        // Inverse of xOf, rounded to a whole value and clamped, so touches beyond either end give
        // min or max: with the numbers above, x 71 gives 51 / 200 * 100 = 25.5, which rounds to
        // 26.
        return clamp(Math.round(rangeMin + (x - left()) / (right() - left()) * (rangeMax - rangeMin)),
                rangeMin, rangeMax);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
