/*
 * Picks where a named local file lives and can return a file URI for it. On API 24+ the file sits
 * in a subdirectory of the app's internal files directory. On older releases it sits in the public
 * DCIM directory, where `dirName` is ignored. `getLocalFileUri` can recreate the file empty first,
 * or report an absent file as null.
 */
package com.alnenia.thirder.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static File getLocalFile(String fileName, Context context) {
        return getLocalFile(fileName, "files", context);
    }

    public static File getLocalFile(String fileName, String dirName, Context context) {
        File file = null;
        if (Build.VERSION.SDK_INT >= 24) {
            File dir = new File(context.getFilesDir(), dirName);
            // `mkdir` creates only one level, so `dirName` must be a single path segment.
            if (!dir.exists())
                dir.mkdir();
            file = new File(dir, fileName);
        } else {    // Android 7.0 以下
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath());
            if (!dir.exists())
                dir.mkdirs();

            file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath(), fileName);
        }
        return file;
    }

    public static Uri getLocalFileUri(String fileName, Context context, boolean newFile) {
        File file = getLocalFile(fileName, context);
        if(file == null) {
            return null;
        } else {
            if (newFile) {
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    Log.e("FileUtils", "Can not create file: " + file.getPath(), e);
                }
            } else if (!file.exists()) {
                return null;
            }
        }
        return Uri.fromFile(file);
    }
}
