// Stand-in for Google Play's in-app billing helper, whose billing service these machines lack.
// It answers unpaid: set-up succeeds, nothing is owned and every purchase flow fails. Only a
// test's own call to answerForTest changes that.
package com.bellaren.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.security.MessageDigest;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static int setupResponse = BILLING_RESPONSE_RESULT_OK;
    private static String ownedSku;
    private static int purchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    private static int consumeResponse = BILLING_RESPONSE_RESULT_OK;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private int requestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * Context and key are ignored here, while the real helper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: how billing answers from now on; null owns nothing. */
    public static void answerForTest(int setup, String owned, int purchase, int consume) {
        setupResponse = setup;
        ownedSku = owned;
        purchaseResponse = purchase;
        consumeResponse = consume;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void log(String message) {
        if (debugLogging) Log.d("IabHelper", message);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        IabResult result = new IabResult(setupResponse, setupResponse == BILLING_RESPONSE_RESULT_OK
                ? "Setup successful." : "Billing service unavailable on device.");
        log(result.toString());
        handler.post(() -> listener.onIabSetupFinished(result));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (ownedSku != null) inventory.addPurchase(purchase(ownedSku, ""));
        handler.post(() -> listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result = new IabResult(consumeResponse, consumeResponse == BILLING_RESPONSE_RESULT_OK
                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        log(result.toString());
        handler.post(() -> listener.onConsumeFinished(purchase, result));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        this.requestCode = requestCode;
        purchaseListener = listener;
        // The real helper opens Play's purchase screen and answers through handleActivityResult;
        // here the answer is posted straight to the main looper.
        handler.post(() -> {
            if (purchaseListener == null) return;
            purchaseListener = null;
            if (purchaseResponse == BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(purchaseResponse, "Success"), purchase(sku, payload));
            } else {
                listener.onIabPurchaseFinished(new IabResult(purchaseResponse, "Billing unavailable"), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the real helper, this never reads the result intent or calls the purchase
        // listener.
        return purchaseListener != null && requestCode == this.requestCode;
    }

    public void flagEndAsync() {
    }

    public void dispose() {
        purchaseListener = null;
    }

    private static Purchase purchase(String sku, String payload) {
        try {
            String json = new JSONObject().put("productId", sku).put("developerPayload", payload)
                    .put("purchaseTime", System.currentTimeMillis()).toString();
            // A digest of the JSON rather than a Play signature, so checking it against a public
            // key would fail.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return new Purchase(sku, payload, json, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
