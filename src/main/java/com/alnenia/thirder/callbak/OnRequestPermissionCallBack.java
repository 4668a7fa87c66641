/*
 * Receives only the request code, without the grant results.
 */
package com.alnenia.thirder.callbak;

// Permission Requested callback
public interface OnRequestPermissionCallBack {
    void onPermissionRequested(int requestCode);
}
