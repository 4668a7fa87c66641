/*
 * Receives a request code and result Intent, but no result code.
 */
package com.alnenia.thirder.callbak;

import android.content.Intent;

// Callback for onActivityResult
public interface OnActivityResultCallback {
    void onActivityResult(int requestCode, Intent result);
}
