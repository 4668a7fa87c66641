/*
 * Shrinks, rotates and re-encodes images as JPEG files, and draws Drawables into Bitmaps. The
 * upload path reads only the image bounds first, derives a sample size that fits the image into a
 * maximum box, decodes once more with that size, and hands the bitmap to compressToFile. Both
 * rotation paths decode at full size, apply an angle taken from EXIF or GalleryUtils, and finish
 * in the same compressToFile step.
 */
package com.alnenia.thirder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.data.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Default bounding box used by the overloads that take no explicit maximum.
     */
    public static final int MAX_BITMAP_WIDTH = 750;
    public static final int MAX_BITMAP_HEIGHT = 1334;

    /**
     * Creates a Bitmap from a given Drawable instance
     *
     * @param drawable valid drawable instance
     * @return bitmap with the drawable drawn at its intrinsic size
     */
    public static Bitmap fromDrawable(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // An opaque drawable needs no alpha channel, so it gets RGB_565 at 2 bytes per pixel
        // instead of 4.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        // Drawables without an intrinsic size report -1, and createBitmap rejects a non-positive
        // size with an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Size compressBitmapFileForUpload(File fromFile) {
        return compressBitmapFileForUpload(fromFile, MAX_BITMAP_WIDTH, MAX_BITMAP_HEIGHT);
    }

    /**
     * Passes the same file as both source and target, so the compressed JPEG overwrites the
     * original.
     */
    public static Size compressBitmapFileForUpload(File fromFile, int maxWidth, int maxHeight) {
        return compressBitmapFileForUpload(fromFile, fromFile, maxWidth, maxHeight);
    }

    public static Size compressBitmapFileForUpload(File fromFile, File toFile) {
        return compressBitmapFileForUpload(fromFile, toFile, MAX_BITMAP_WIDTH, MAX_BITMAP_HEIGHT);
    }

    /**
     * Returns the computed target size, not the size the decoder actually produced. For 2000x1000
     * into 750x1334, scale is 2.667, giving 750x375 and sample size 3. The decoder uses 2, so it
     * writes 1000x500. Any exception yields Size(0, 0).
     */
    public static Size compressBitmapFileForUpload(File fromFile, File toFile, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass allocates no pixels. If the file cannot be decoded, outWidth
            // and outHeight become -1, the second decode returns null, and compressToFile throws
            // inside this try.
            BitmapFactory.decodeFile(fromFile.getPath(), options);
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            Log.i(TAG, "source width: " + bitmapWidth + " height: " + bitmapHeight);
            int newWidth = bitmapWidth;
            int newHeight = bitmapHeight;

            double scale = 0;
            if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
                double widthRate = bitmapWidth * 1.0 / maxWidth;
                double heightRate = bitmapHeight * 1.0 / maxHeight;

                // The larger ratio wins so that both sides fit: 1500x1000 gives a width ratio of
                // 2.0 against a height ratio of 0.75, so the target is 750x500.
                scale = widthRate > heightRate ? widthRate : heightRate;

                newHeight = (int) (bitmapHeight / scale);
                newWidth = (int) (bitmapWidth / scale);
            }

            options.inJustDecodeBounds = false;
            options.outHeight = newHeight;
            options.outWidth = newWidth;

            // scale stays 0 when the image already fits, giving sample size 1 (full size).
            // Otherwise 4.0 gives 5, which the decoder rounds down to a power of two, 4.
            options.inSampleSize = (int) scale + 1;

            compressToFile(BitmapFactory.decodeFile(fromFile.getPath(), options), toFile);

            return new Size(newWidth, newHeight);
        } catch (Exception e) {
            Log.e(TAG, "Compress bitmap failed: " + e.getMessage());
            return new Size(0, 0);
        }

    }

    /**
     * Samples even when the image fits; 700x1000 into 750x1334 gives scale about 0.93 and sample
     * size 1. Returns null if the file cannot be decoded.
     */
    public static Bitmap compressBitmapFileToBitmap(File filePath, int maxWidth, int maxHeight) {
        // There is no try here, so a missing file simply makes both decodes fail.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath.getPath(), options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        double widthRate = bitmapWidth * 1.0 / maxWidth;
        double heightRate = bitmapHeight * 1.0 / maxHeight;

        double scale = widthRate > heightRate ? widthRate : heightRate;

        options.inJustDecodeBounds = false;
        options.outHeight = maxWidth;
        options.outWidth = maxHeight;
        // For 1500x2668 into 750x1334, both ratios are 2.0, so the sample size is 3. The decoder
        // rounds this down to 2, giving 750x1334.
        options.inSampleSize = (int) scale + 1;
        return BitmapFactory.decodeFile(filePath.getPath(), options);
    }

    /**
     * Resolves the Uri to a file path and returns without writing if none is found. It then
     * decodes at full size, rotates by the EXIF angle, and writes a JPEG. If decoding fails,
     * nothing is written.
     */
    public static void rotateBitmap(Uri fileUri, File toFile) {
        String filePath = GalleryUtils.getPathForUri(ThirderApp.getContext(), fileUri);
        if (Common.empty(filePath)) {
            return;
        }
        int degree = getPictureDegree(filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // A zero angle still goes through createBitmap and re-encoding. Passing true filters
            // the pixels while the matrix transforms them.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            compressToFile(bitmap, toFile);
        }
    }

    /**
     * Only the three plain rotation tags map to an angle. Mirrored orientations, a missing tag and
     * an unreadable file all give 0.
     */
    private static int getPictureDegree(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // 读取图片文件信息的 Orientation
            int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (tag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Encodes at JPEG quality 90 into memory first, then writes the bytes to the file. Write
     * errors are printed and swallowed, so the caller cannot tell that they failed. A null bitmap
     * throws before the try, so that exception reaches the caller.
     */
    private static void compressToFile(Bitmap bitmap, File path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the content at full size, rotates it when GalleryUtils reports a non-zero angle, and
     * writes it as a JPEG. Only IOException is caught and logged, for example when openInputStream
     * cannot open the Uri.
     */
    public static void storeContentUriToFile(Uri uri, File toFile) {
        try {
            InputStream in = ThirderApp.getContext()
                    .getContentResolver()
                    .openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The stream is no longer needed once the bitmap is decoded, so it is closed before
            // the orientation lookup.
            in.close();

            int orientation = GalleryUtils.getOrientation(uri);
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap,
                        0, 0,
                        bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }

            compressToFile(bitmap, toFile);

        } catch (IOException e) {
            Log.e(TAG, "store content uri to file failed", e);
        }
    }
}
