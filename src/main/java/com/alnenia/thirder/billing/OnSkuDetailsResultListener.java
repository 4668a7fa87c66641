/*
 * Callback given the SKU details list, called only after a successful query.
 */
package com.alnenia.thirder.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface OnSkuDetailsResultListener {
    void onResponse(List<SkuDetails> skuDetails);
}
