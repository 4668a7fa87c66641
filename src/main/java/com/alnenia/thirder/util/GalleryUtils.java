package com.alnenia.thirder.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.alnenia.thirder.ThirderApp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for picked images.
 */
public class GalleryUtils {

    /**
     * Same as UriToFile.getPathForUri: the file path of a file or content URI, or "" when none is
     * found.
     */
    public static String getPathForUri(Context context, Uri uri) {
        return UriToFile.getPathForUri(context, uri);
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) that makes the image upright, read
     * from its EXIF orientation; 0 when the image cannot be read.
     */
    public static int getOrientation(Uri uri) {
        try (InputStream in = ThirderApp.getContext().getContentResolver().openInputStream(uri)) {
            return in == null ? 0 : new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            Log.e("GalleryUtils", "can not read the orientation of " + uri, e);
            return 0;
        }
    }
}
