/*
 * Creates or reuses a file with the given name in the app's cache directory and hands out a URI
 * for it. `getFileUri` returns a `FileProvider` content URI on API 24+ when `secured` is set, and
 * a plain file URI otherwise.
 */
package com.alnenia.thirder.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static Uri getFileUri(final String fileName, Context context, boolean newFile, boolean secured) {
        Uri uri;
        if(Build.VERSION.SDK_INT >= 24 && secured) {
            // The authority "com.alnenia.thirder.fileprovider" must match a `FileProvider`
            // declared for the app, and the cache path must be covered by its path configuration,
            // or `getUriForFile` throws.
            uri = FileProvider.getUriForFile(context, "com.alnenia.thirder" + ".fileprovider",
                    getFile(fileName, context, newFile));
        } else {
            uri = Uri.fromFile(getFile(fileName, context, newFile));
        }
        return uri;
    }

    /**
     * With `newFile` set, any existing file is deleted and an empty one created. Otherwise an
     * existing file is kept as is. If creation fails, the error is logged and the `File` object is
     * still returned, possibly without a file behind it.
     */
    public static File getFile(String fileName, final Context context, final boolean newFile) {
        File file = new File(context.getCacheDir().getPath() + "/" + fileName);
        try {
            if (newFile && file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.e("FileUtil", "Can not create file: " + file.getPath(), e);
        }
        return file;
    }

    public static String getFilePath(String path) {
        return "file://" + path;
    }

}
