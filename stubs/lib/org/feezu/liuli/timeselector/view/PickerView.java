// Stand-in for org.feezu.liuli:timeselector's PickerView: a vertical wheel of strings with the
// selected item in the middle. Dragging scrolls it item by item (wrapping round when looping);
// on release the new centred item is reported to the onSelectListener.
package org.feezu.liuli.timeselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_EACH_SIDE = 2;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float textSize;
    private int selected;
    private int selectedAtDown;
    /** How far the items are dragged down from their resting place, in px. */
    private float offset;
    private float lastY;
    private boolean canScroll = true;
    private boolean loop = true;
    private onSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
        setMinimumHeight((int) (itemHeight * (2 * VISIBLE_EACH_SIDE + 1)));
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        selected = Math.max(0, Math.min(selected, data.size() - 1));
        offset = 0;
        invalidate();
    }

    /** An index outside the data keeps the current selection. */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                selectedAtDown = selected;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                moveByOffset();
                invalidate();
                break;
            // On release the items snap straight back to rest here. The library's PickerView
            // instead glides them back to the centre with a timer-driven animation.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (selected != selectedAtDown && listener != null) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }

    /** Turns each half item of drag into a step of the selection; without loop the ends hold. */
    private void moveByOffset() {
        int size = data.size();
        while (offset > itemHeight / 2) {
            if (!loop && selected == 0) {
                offset = itemHeight / 2;
                break;
            }
            selected = (selected - 1 + size) % size;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2) {
            if (!loop && selected == size - 1) {
                offset = -itemHeight / 2;
                break;
            }
            selected = (selected + 1) % size;
            offset += itemHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = data.size();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_EACH_SIDE; i <= VISIBLE_EACH_SIDE; i++) {
            int index = selected + i;
            if (loop && size > 0) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float nearness = Math.max(0f, 1f - Math.abs(y - centerY) / (itemHeight * (VISIBLE_EACH_SIDE + 1)));
            paint.setTextSize(textSize * (0.7f + 0.3f * nearness));
            paint.setColor(0xFF333333);
            paint.setAlpha((int) (80 + 175 * nearness));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(data.get(index), centerX, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }
}
