// Stand-in for the Play Store's buy screen (no store app here), started through the BUY_INTENT of
// the StoreBillingService stand-in. Nothing can be bought: it finishes at once as cancelled by the
// user (RESULT_CANCELED with RESPONSE_CODE 1) and returns no purchase data.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreBuyActivity extends Activity {

    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always cancelled; the Play Store's screen can return RESULT_OK with a purchase.
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED));
        finish();
    }
}
