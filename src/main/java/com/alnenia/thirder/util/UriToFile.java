/*
 * Turns a content, file or document Uri into a filesystem path string. getPathForUri picks a
 * branch by scheme, by whether DocumentsContract sees a document URI, and by authority, then
 * either reads the path from the Uri itself or queries a ContentResolver for the DATA column
 * through getImageRealPath. The authority helpers each test for an exact, case-sensitive match
 * with one provider name. A Uri that no branch handles gives an empty string.
 */
package com.alnenia.thirder.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

public class UriToFile {
    public static String getPathForUri(Context context, Uri uri) {
        // A null context or uri skips every branch and returns this empty string.
        String path = "";
        if (context != null && uri != null) {
            // Plain content URIs that are not document URIs are checked first, so document URIs
            // fall through to the last branch.
            if (isContentUri(uri) && !isDocumentUri(context, uri)) {
                if (isGooglePhotoDoc(uri.getAuthority())) {
                    // For this authority the last path segment is returned as the path itself.
                    path = uri.getLastPathSegment();
                } else if (isQQMediaDocument(uri.getAuthority())) {
                    String filePath = uri.getPath();
                    File sdDir = Environment.getExternalStorageDirectory();
                    // The first ten characters of the URI path are dropped and the rest is
                    // resolved under the external storage directory; the result is kept only if
                    // that file exists.
                    File file = new File(sdDir, filePath.substring(10));
                    if (file.exists()) {
                        path = file.toString();
                    }
                } else {
                    // Any other content provider is queried with no selection, and the first row's
                    // DATA column is taken.
                    path = getImageRealPath(context.getContentResolver(), uri, null, null);
                }
            } else if (isFileUri(uri)) {
                // A file URI already carries the path.
                path = uri.getPath();
            } else if (isDocumentUri(context, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                String authority = uri.getAuthority();
                if (isMediaDoc(authority)) {
                    // Document ids of the form type:id are split, so "video:42" queries the video
                    // table for _ID 42; an id that doesn't split into exactly two parts leaves the
                    // path empty.
                    String[] idArr = documentId.split(":");
                    if (idArr.length == 2) {
                        String type = idArr[0];
                        String realDocId = idArr[1];
                        // An unrecognised type falls back to the image table.
                        Uri mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        if ("image".equals(type)) {
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        String whereClause = MediaStore.Images.Media._ID + " = ?";
                        path = getImageRealPath(context.getContentResolver(), mediaContentUri, whereClause,
                                new String[]{realDocId});
                    }
                } else if (isDownloadDoc(authority)) {
                    // Long.valueOf needs the document id to be a plain number; it is appended to
                    // the public downloads URI and that row is queried.
                    Uri downloadFileUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    path = getImageRealPath(context.getContentResolver(), downloadFileUri, null, null);
                } else if (isExternalStoreDoc(authority)) {
                    String[] idArr = documentId.split(":");
                    if (idArr.length == 2) {
                        String type = idArr[0];
                        String realDocId = idArr[1];
                        // Only the primary volume is mapped: "primary:DCIM/a.jpg" gives the
                        // external storage directory plus "/DCIM/a.jpg", while other volumes leave
                        // the path empty.
                        if ("primary".equalsIgnoreCase(type)) {
                            path = Environment.getExternalStorageDirectory() + "/" + realDocId;
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns false for a null context or uri instead of passing them to DocumentsContract.
     */
    private static boolean isDocumentUri(Context context, Uri uri) {
        boolean ret = false;
        if (context != null && uri != null) {
            ret = DocumentsContract.isDocumentUri(context, uri);
        }
        return ret;
    }

    /**
     * The scheme match ignores case; a Uri with no scheme counts as neither content nor file.
     */
    private static boolean isContentUri(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            String uriSchema = uri.getScheme();
            if ("content".equalsIgnoreCase(uriSchema)) {
                ret = true;
            }
        }
        return ret;
    }

    private static boolean isFileUri(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            String uriSchema = uri.getScheme();
            if ("file".equalsIgnoreCase(uriSchema)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * A null authority never matches, here or in the other authority helpers.
     */
    public static boolean isQQMediaDocument(String uriAuthority) {
        boolean ret = false;
        if ("com.tencent.mtt.fileprovider".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }

    private static boolean isExternalStoreDoc(String uriAuthority) {
        boolean ret = false;
        if ("com.android.externalstorage.documents".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }

    private static boolean isDownloadDoc(String uriAuthority) {
        boolean ret = false;
        if ("com.android.providers.downloads.documents".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }

    private static boolean isMediaDoc(String uriAuthority) {
        boolean ret = false;
        if ("com.android.providers.media.documents".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }

    private static boolean isGooglePhotoDoc(String uriAuthority) {
        boolean ret = false;
        if ("com.google.android.apps.photos.content".equals(uriAuthority)) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the DATA column of the first row, or "" when the cursor is null or empty or has no
     * DATA column. The cursor is closed here.
     */
    private static String getImageRealPath(ContentResolver contentResolver, Uri uri, String whereClause,
                                           String[] whereArgs) {
        String ret = "";
        Cursor cursor = contentResolver.query(uri, null, whereClause, whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // All three branches read the same DATA column in the same way.
                if (uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
                    int imageIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (imageIdx >= 0) {
                        ret = cursor.getString(imageIdx);
                    }
                } else if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                    int imageIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (imageIdx >= 0) {
                        ret = cursor.getString(imageIdx);
                    }
                } else {
                    int imageIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (imageIdx >= 0) {
                        ret = cursor.getString(imageIdx);
                    }
                }
            }
            cursor.close();
        }
        return ret;
    }
}
