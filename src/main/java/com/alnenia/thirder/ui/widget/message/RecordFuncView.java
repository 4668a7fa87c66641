/*
 * A hold-to-talk recording panel. Pressing the record button calls onRecordStart on the registered
 * listener, clears the top tip and shows the bottom tip. Releasing or cancelling the press calls
 * onRecordEnd, restores the hold-to-talk tip and hides the bottom tip. setTimeText writes an
 * elapsed time into the same top tip.
 */
package com.alnenia.thirder.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenia.thirder.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RecordFuncView extends RelativeLayout {
    /**
     * May be null; touches still update both tips when no listener is set.
     */
    private RecordListener listener;
    private TextView topTipView;
    private View recordIcon;
    private View bottomView;

    public RecordFuncView(Context context) {
        this(context, null);
    }
    public RecordFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_record_func_view, this);

        init();
    }

    private void init() {
        topTipView = findViewById(R.id.rec_func_top_tip);
        recordIcon = findViewById(R.id.rec_func_rec_button);
        bottomView = findViewById(R.id.rec_func_bottom_tip);

        // Returning true for every event keeps the button receiving the whole gesture, so the UP
        // or CANCEL that ends a recording still arrives.
        recordIcon.setOnTouchListener((v, event) -> {
            // Only DOWN, UP and CANCEL are handled; a cancelled touch ends the recording as UP does.
            switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (listener != null) {
                            listener.onRecordStart();
                        }
                        topTipView.setText("");
                        bottomView.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (listener != null) {
                            listener.onRecordEnd();
                        }
                        topTipView.setText(R.string.hold_to_talk);
                        bottomView.setVisibility(View.GONE);
            }
            return true;
        });
    }

    /**
     * Replaces any earlier listener, and null stops the callbacks.
     */
    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Formats elapsed milliseconds as m:ss from the Calendar fields of that instant. For example,
     * 75000 gives "1:15". Minutes wrap at 60, so 3660000 gives "1:00". Fields are read in UTC, so
     * the device's time zone shifts nothing.
     */
    public void setTimeText(long milliSeconds) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(new Date(milliSeconds));
        // Both fields are whole numbers held as doubles only to feed DecimalFormat, where the
        // pattern 0 leaves minutes unpadded and 00 pads seconds, so 5000 ms gives 0:05.
        double min = calendar.get(Calendar.MINUTE);
        double sec = calendar.get(Calendar.SECOND);
        StringBuffer sb = new StringBuffer()
                .append(new DecimalFormat("0").format(min))
                .append(":")
                .append(new DecimalFormat("00").format(sec));
        topTipView.setText(sb.toString());
    }

    public interface RecordListener {
        public void onRecordStart();
        public void onRecordEnd();
    }

}
