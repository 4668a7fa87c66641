/*
 * Draws a 270-degree arc that turns once per second while started. start records the start time
 * and asks for a redraw. Each draw derives the rotation from the time elapsed since then and asks
 * for another redraw, so the spin is a chain of redraws that ends at the first draw after stop
 * clears running. The paint carries the colour, stroke, alpha and colour filter for every draw.
 */
package com.alnenia.thirder.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Spinning arc in the given colour and stroke width (px), drawn in the largest square that fits
 * the bounds. It keeps redrawing itself while started and shown.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {
    /**
     * Length of one full turn; draw maps elapsed time modulo this onto 0 to 360 degrees.
     */
    private static final long ROTATION_MS = 1000;
    private static final float SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;
    private boolean running;
    private long startTime;

    public CircularProgressDrawable(int color, float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void start() {
        // The guard keeps a second start from resetting startTime, which would make the arc jump
        // back.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the arc's path, so the stroke width is taken off to keep it
        // inside the bounds: bounds of 100x60 with stroke 4 give a 56 px square centred in the
        // bounds.
        float size = Math.min(bounds.width(), bounds.height()) - strokeWidth;
        arcBounds.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        // Example: 2250 ms elapsed is 250 ms into a turn, which gives 250 * 360 / 1000 = 90
        // degrees; while stopped the arc rests at 0.
        float angle = running ? (SystemClock.uptimeMillis() - startTime) % ROTATION_MS * 360f / ROTATION_MS : 0f;
        // drawArc measures angles from three o'clock, so subtracting 90 starts the arc at the top.
        canvas.drawArc(arcBounds, angle - 90f, SWEEP, false, paint);
        // Asking for the next frame from inside draw keeps the spin going.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
