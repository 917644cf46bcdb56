// Stand-in for the Play Store's billing service, the one that answers
// com.android.vending.billing.InAppBillingService.BIND (no store app here). It always answers
// unpaid: its buy flow ends without a purchase. Only a test's own call to markOwned makes a
// product owned. The app binds it by intent; the tests and the start hand it in (src/test Store).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class StoreBillingService extends IInAppBillingService.Stub {

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * The service created last, the one markOwned acts on.
     */
    private static StoreBillingService current;

    private final Context context;
    private final Set<String> owned = new HashSet<>();

    /**
     * A new store owns nothing.
     */
    public StoreBillingService(Context context) {
        this.context = context;
        current = this;
    }

    /**
     * For tests only: marks a product (sku) as owned in the store created last.
     */
    public static void markOwned(String sku) {
        current.owned.add(sku);
    }

    /**
     * An owned product answers "already owned" (7) without a buy intent; any other answers OK with
     * a buy intent to the store's buy screen, which ends without a purchase.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // apiVersion, packageName, type and developerPayload are ignored and any sku gets a buy
        // intent, unlike the Play Store, which answers error codes for unknown products or
        // unsupported versions.
        if (owned.contains(sku)) {
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        } else {
            answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent(context, StoreBuyActivity.class), PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }
}
