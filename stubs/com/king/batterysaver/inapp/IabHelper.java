package com.king.batterysaver.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * In-app billing stand-in: no billing service can be reached here, so setup fails and every
 * purchase answers unpaid (billing unavailable). Only a test's own call to setPurchaseResponse may
 * set another answer.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static int purchaseResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the response the next purchases answer with. */
    public static void setPurchaseResponse(int response) {
        purchaseResponse = response;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = new IabResult(purchaseResponse, "Purchase of " + sku);
        listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase() : null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
