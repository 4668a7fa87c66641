/*
 * Produces a heavily blurred, small copy of an image for Glide. transform shrinks the source by
 * sampling, runs two rounds of horizontal and vertical box blur through boxBlur, and returns the
 * small bitmap rather than one of outWidth by outHeight. equals, hashCode and the disk cache key
 * all use radius and sampling.
 */
package com.alnenia.thirder.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Blurs the picture so that it cannot be made out: it is scaled down by sampling, then box
 * blurred with the given radius (in pixels of the scaled-down picture).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.alnenia.thirder.ui.image.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // This is integer division, so sampling must be at least 1 (0 throws ArithmeticException).
        // For example, 1000 by 600 with sampling 4 gives 250 by 150, and a side shorter than
        // sampling still gets one pixel.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shrinking the canvas lets the full-size source fit into the small bitmap.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Two horizontal and vertical passes come close to a gaussian blur.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius);
            // The first call leaves buffer transposed; this one blurs the other direction and
            // writes back upright into pixels.
            boxBlur(buffer, pixels, height, width, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs each row of in (w by h) and writes it transposed into out (h by w), so calling it twice
     * blurs both directions.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int size = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            // The starting window spans 2r+1 pixels with indices clamped to the row, so for r = 2
            // the sum at x = 0 is in[0] three times plus in[1] and in[2].
            for (int i = -r; i <= r; i++) {
                int c = in[row + Math.min(w - 1, Math.max(0, i))];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                green += (c >> 8) & 0xff;
                blue += c & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / size) << 24 | (red / size) << 16 | (green / size) << 8 | (blue / size);
                // The window slides by adding index x+r+1 and dropping x-r, both clamped: at x = 0
                // with r = 2 it drops in[0] and adds in[3]. Averages truncate.
                int c1 = in[row + Math.min(w - 1, x + r + 1)];
                int c0 = in[row + Math.max(0, x - r)];
                a += (c1 >>> 24) - (c0 >>> 24);
                red += ((c1 >> 16) & 0xff) - ((c0 >> 16) & 0xff);
                green += ((c1 >> 8) & 0xff) - ((c0 >> 8) & 0xff);
                blue += (c1 & 0xff) - (c0 & 0xff);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }
}
