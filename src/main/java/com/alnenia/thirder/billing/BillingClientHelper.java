/*
 * Wraps the Play Billing client to sell three subscription SKUs and to turn a purchase into VIP
 * status on the server. The constructor connects, and on a good setup loads the SKU details into
 * skuDetailList and caches any subscription already in PURCHASED state in activePurchase.
 * subscribe looks the SKU up in that cached list and launches the billing flow; the library then
 * calls onPurchasesUpdated, which acknowledges the purchase and hands it to verifySubs. verifySubs
 * posts the receipt to the server and, when the server grants VIP, updates the profile, the
 * database and the preferences. subscribe by sku therefore depends on the detail query having
 * finished, and checkPurchaseStatus depends on queryPurchases having found a purchase.
 */
package com.alnenia.thirder.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.alnenia.thirder.CallBack;
import com.alnenia.thirder.R;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.event.PurchaseDoneEvent;
import com.alnenia.thirder.event.VipStatusChangeEvent;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BillingClientHelper implements PurchasesUpdatedListener {

    public static final String SKU_ONE_MONTH = "3rder_vip_1";
    public static final String SKU_THREE_MONTH = "3rder_vip_3";
    public static final String SKU_SIX_MONTH = "3rder_vip_6";

    public static final int REQ_SUB_ONE_MONTH = 8003;
    public static final int REQ_SUB_THREE_MONTH = 8002;
    public static final int REQ_SUB_SIX_MONTH = 8001;


    /**
     * billing client
     */
    private BillingClient billingClient;
    /**
     * Context
     */
    private Context mContext;
    /**
     * Current billing activity
     */
    private Activity curPurchaseActivity;

    /**
     * respond code of service
     */
    private int curRespondCode;

    /**
     * List of SkuDetails
     */
    private List<SkuDetails> skuDetailList = new ArrayList<>();
    /**
     * Cache the purchased details, but did not finish yet
     */
    private Purchase activePurchase;

    private static final String TAG = "BillingClient";

    /**
     * Creates the client with this object as its purchase listener and starts connecting at once;
     * the SKU and purchase queries run only inside the setup callback, because they need a
     * connected client.
     */
    public BillingClientHelper(Context context) {
        mContext = context;
        Log.i(TAG, "Starting billing client setup");
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.i(TAG, "Billing client setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Passing null caches the details without notifying anyone.
                    querySkuDetailsAsync(null);
                    queryPurchases();
                } else {
                    Log.e(TAG, "Failed setup billing client: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; while the client is not ready, subscribe(Activity, SkuDetails) shows
                // the billing_not_setup dialog instead of launching a flow.
                Log.e(TAG, "Can not connect the Google billing service");
            }
        });
    }

    /**
     * Query details of the available subscription skus
     *
     * @param listener callback
     */
    public void querySkuDetailsAsync(OnSkuDetailsResultListener listener) {
        // The three SKUs are always queried together as subscriptions, so skuDetailList holds only
        // the details the library returns for these ids.
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_ONE_MONTH);
        skuList.add(SKU_THREE_MONTH);
        skuList.add(SKU_SIX_MONTH);

        // set query params
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // call async query
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // The code is stored even on failure so that subscribe(Activity, String) can detect a
            // service outage and retry; the field starts at 0, which is the library's OK code.
            curRespondCode = billingResult.getResponseCode();
            if (curRespondCode == BillingClient.BillingResponseCode.OK) {
                // The list is replaced only on OK, so a failed query keeps the previous details.
                skuDetailList = skuDetailsList;
                // The listener hears nothing when the query fails.
                if (listener != null) {
                    listener.onResponse(skuDetailsList);
                }
            }
        });
    }

    /**
     * Query current purchases, say, that means we were in a billing flow before
     */
    public void queryPurchases() {
        // query available purchases
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        // check for result
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // This call returns its result directly rather than through a callback like the detail
            // query.
            final List<Purchase> purchaseList = result.getPurchasesList();
            // If purchase list is not empty, it is possible this user has made a purchase before.
            if (!Common.empty(purchaseList)) {
                for (Purchase purchase : purchaseList) {
                    // if purchase is in purchased state, cache it
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        Log.i(TAG, "Found canceled purchase: " + purchase);
                        // If several purchases are in PURCHASED state, the last one in the list is
                        // kept; pending ones are skipped, and activePurchase is never cleared
                        // here.
                        activePurchase = purchase;
                    }
                }
            }
        }
    }

    /**
     * Get skuDetails by sku
     *
     * @param sku target sku
     * @return return the matched skuDetails
     */
    public SkuDetails getSkuDetails(String sku) {
        // Scans the whole list without stopping, so if an id appeared twice the last match would
        // win; returns null when the list is empty, for example before the first detail query has
        // answered.
        SkuDetails skuDetails = null;
        for (SkuDetails details : skuDetailList) {
            if (Common.isObjectEquals(details.getSku(), sku)) {
                skuDetails = details;
            }
        }
        return skuDetails;
    }

    /**
     * Subscribe to the sku
     *
     * @param activity calling activity
     * @param sku      target sku
     */
    public void subscribe(Activity activity, String sku) {
        // Only these three service errors from the last detail query trigger a retry; other
        // failure codes fall through to the lookup below.
        if (curRespondCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                || curRespondCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                || curRespondCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT
        ) {
            // Re-runs the detail query so a later call can find the details, while the dialog
            // reports the outage and this call launches nothing.
            querySkuDetailsAsync(null);
            DialogFactory.showAlertDialog(activity, activity.getString(R.string.billing_service_unavailable));
            return;
        }
        SkuDetails skuDetails = getSkuDetails(sku);
        // With no cached details for the sku, nothing is launched and no dialog appears.
        if (skuDetails != null) {
            subscribe(activity, skuDetails);
        }
    }

    /**
     * Subscribe to the sku
     *
     * @param activity calling activity
     * @param details  target sku details
     */
    public void subscribe(Activity activity, SkuDetails details) {
        // Checks the live connection, independently of curRespondCode; the activity is cached so
        // verifySubs can use it as the request context.
        if (billingClient.isReady()) {
            // cache the activity
            curPurchaseActivity = activity;
            // build params
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .build();
            // launch the flow
            int responseCode = billingClient.launchBillingFlow(activity, params).getResponseCode();
            // display error message
            switch (responseCode) {
                // Only these three launch codes get a dialog; OK opens the purchase screen, whose
                // outcome arrives later in onPurchasesUpdated, and any other code shows nothing.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    DialogFactory.showAlertDialog(activity, R.string.canceled);
                    break;
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                    DialogFactory.showAlertDialog(activity, R.string.item_unavailable);
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    DialogFactory.showAlertDialog(activity, R.string.owned_purchase);
                    break;
            }
        } else {
            DialogFactory.showAlertDialog(activity, R.string.billing_not_setup);
        }
    }


    /**
     * Returns the field itself, not a copy; it is replaced wholesale after each successful detail
     * query.
     */
    public List<SkuDetails> getSkuDetails() {
        return skuDetailList;
    }

    /**
     * @return return the canceled purchase object
     */
    public Purchase getActivePurchase() {
        // Set only by queryPurchases; null until that finds a purchased subscription.
        return activePurchase;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancellations and errors from the flow end here without any message; only an OK result
        // with purchases proceeds.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !Common.empty(purchases)) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Handle a successful purchase
     *
     * @param purchase return by the google it self
     */
    private void handlePurchase(Purchase purchase) {
        // check for purchase state
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledgement is sent only while the purchase is unacknowledged and is not
            // awaited: verification below starts at once, whatever the acknowledge result.
            if (!purchase.isAcknowledged()) {
                // set acknowledge params
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // call acknowledge purchase
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult ->
                        Log.i(TAG, "Acknowledge subs result: " + billingResult.getResponseCode())
                );
            }
            // verify this subscribe purchase by the server
            verifySubs(purchase, (result, message) -> {
                // Both events are posted whatever the verification result; PurchaseDoneEvent
                // carries the outcome and message.
                EventBus.getDefault().post(new VipStatusChangeEvent());
                EventBus.getDefault().post(new PurchaseDoneEvent(result, message));
            });
        }
    }

    /**
     * Verify the subs receipt by our server
     *
     * @param purchase purchase object
     * @param listener purchase done callback
     */
    public void verifySubs(final Purchase purchase, final OnPurchaseResultListener listener) {
        // prepare params to send
        HashMap<String, String> params = new HashMap<>();
        // Sends the session token plus the purchase JSON and signature so the server can check the
        // receipt; the request uses the activity that started the flow as context when there is
        // one, otherwise the constructor's context.
        params.put("token", SessionManager.getSessionId());
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        // call verify api
        NetworkService.getInstance().submitRequest(curPurchaseActivity == null ?
                        mContext : curPurchaseActivity, "user/android_verify_receipt",
                params, new NetworkService.OnResponseCallBack() {
                    @Override
                    public void onFail(JSONObject response) {
                        // The response body is not inspected; the listener always gets false with
                        // the generic verify-fail text.
                        if (listener != null) {
                            listener.onPurchaseDone(false, mContext
                                    .getResources()
                                    .getString(R.string.purchase_verify_fail));
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // A response counts as success only when vip_status is 1; optInt yields 0
                        // when the key is missing, so that case is routed to onFail too.
                        if (response.optInt("vip_status") == 1) {
                            // Updates the in-memory profile, unlocks contacts in the database and
                            // persists the flag, in that order, before telling the listener.
                            UserInfoHolder.getInstance().getProfile().setVipStatus(1);
                            DatabaseService.getInstance().unlockAllContacts();
                            SharedPreferenceUtils.updatePreference(
                                    "profile", "vip_status",
                                    1);
                            if (listener != null) {
                                listener.onPurchaseDone(true, "");
                            }
                        } else {
                            onFail(response);
                        }
                    }
                }, true);
    }

    /**
     * check for current purchase status, call consumption call back when verify success
     *
     * @param callBack consumption callback
     */
    public void checkPurchaseStatus(CallBack callBack) {
        // Acts only when queryPurchases cached a purchase and the profile is not already VIP, so
        // it does nothing before the purchase query has run.
        if (activePurchase != null && !UserInfoHolder.getInstance().getProfile().isVip()) {
            Log.i(TAG, "There is active purchase to verify");
            verifySubs(activePurchase, (result, message) -> {
                if (result) {
                    // The callback runs only on successful verification; a failed verification
                    // ends here with no callback.
                    UserInfoHolder.getInstance().getProfile().setVipStatus(1);
                    if (callBack != null) {
                        callBack.process();
                    }
                }
            });
        }
    }
}
