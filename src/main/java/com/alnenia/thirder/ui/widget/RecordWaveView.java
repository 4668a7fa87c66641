package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sound wave shown while recording: a few sine waves whose height follows the last volume (dB,
 * about 0 to 90) and which move on by a step with every new volume.
 */
public class RecordWaveView extends View {
    private static final int MAX_VOLUME = 90;
    private static final int WAVES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume;
    private float phase;

    public RecordWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FC8951"));
    }

    /**
     * The caller redraws the view afterwards (invalidate).
     */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(MAX_VOLUME, volume));
        phase += 0.5f;
    }

    /**
     * Stops the wave: back to a flat line.
     */
    public void cancel() {
        volume = 0;
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float centerY = getHeight() / 2f;
        float amplitude = (getHeight() / 2f - paint.getStrokeWidth()) * volume / MAX_VOLUME;
        for (int w = 0; w < WAVES; w++) {
            // Each wave is lower and shifted, so they do not overlap.
            float height = amplitude * (WAVES - w) / WAVES;
            path.reset();
            for (int x = 0; x <= width; x += 4) {
                // The ends stay at the centre line.
                float edge = (float) Math.sin(Math.PI * x / Math.max(1, width));
                float y = centerY + height * edge * (float) Math.sin(2 * Math.PI * 2 * x / Math.max(1, width) + phase + w);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setAlpha(255 * (WAVES - w) / WAVES);
            canvas.drawPath(path, paint);
        }
    }
}
