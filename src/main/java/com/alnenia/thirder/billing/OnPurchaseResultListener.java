/*
 * Callback reporting whether server verification succeeded, plus a message text.
 */
package com.alnenia.thirder.billing;

public interface OnPurchaseResultListener {
    void onPurchaseDone(boolean result, String message);
}
