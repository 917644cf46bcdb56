/*
 * Sells the multiplayer subscription through the Play billing service that onCreate binds. Each of
 * the three offer views passes its product id to buySubscription. That method either treats the
 * product as already owned or starts the store's purchase screen, whose answer comes back in
 * onActivityResult. Both paths end in onSubscriptionBuySuccess, which stores the activation, opens
 * MultiplayerStart and closes this screen. Only the service connection fills and clears mService,
 * so a tap before the binding connects fails inside buySubscription.
 */
package de.zalratec.zwanzigab.view.screen.subscription;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.SubscriptionHalfYearView;
import de.zalratec.zwanzigab.view.SubscriptionMonthView;
import de.zalratec.zwanzigab.view.SubscriptionYearView;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.multiplayer.MultiplayerStart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened when the multiplayer free trial is over and no subscription is active (Start), or by a tap
 * on the FreeTrialMultiplayerBanner. It shows the three subscription offers; a tap on one buys it
 * through the billing service, the same way PremiumActivation buys premium, but as a subscription.
 * Only a purchase (or a subscription the store reports as already owned) activates multiplayer and
 * opens MultiplayerStart.
 */
public class SubscriptionMultiplayer extends FragmentActivity {
    /**
     * Product ids of the three subscription offers.
     */
    public static final String SKU_MONTH = "multiplayer_subscription_month";
    public static final String SKU_HALF_YEAR = "multiplayer_subscription_half_year";
    public static final String SKU_YEAR = "multiplayer_subscription_year";
    /**
     * Request code of the buy intent, as in PremiumActivation.
     */
    private static final int RC_BUY = 1001;
    /**
     * Static, so each onCreate replaces the instance that every later toast uses.
     */
    private static ToastZwanzigAb toastZwanzigAb;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected.
     */
    IInAppBillingService mService;
    Preferences preferences;
    SubscriptionMonthView subscriptionMonthView;
    SubscriptionHalfYearView subscriptionHalfYearView;
    SubscriptionYearView subscriptionYearView;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * The three listeners differ only in the product id they pass on.
     */
    View.OnClickListener monthClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buySubscription(SKU_MONTH);
        }
    };
    View.OnClickListener halfYearClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buySubscription(SKU_HALF_YEAR);
        }
    };
    View.OnClickListener yearClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            buySubscription(SKU_YEAR);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_multiplayer);
        preferences = new Preferences(this);
        toastZwanzigAb = new ToastZwanzigAb(this);

        // The offer views draw themselves and have no listener of their own.
        subscriptionMonthView = (SubscriptionMonthView) findViewById(R.id.subscription_month);
        subscriptionMonthView.setOnClickListener(monthClicked);
        subscriptionHalfYearView = (SubscriptionHalfYearView) findViewById(R.id.subscription_half_year);
        subscriptionHalfYearView.setOnClickListener(halfYearClicked);
        subscriptionYearView = (SubscriptionYearView) findViewById(R.id.subscription_year);
        subscriptionYearView.setOnClickListener(yearClicked);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The explicit package is needed because newer Android versions refuse to bind a service
        // from an implicit intent.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A binding that never connected is not unbound.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    /**
     * Asks the billing service for the buy intent of the given subscription. RESPONSE_CODE 7 means
     * the subscription is already owned, which counts as a purchase; otherwise the store's purchase
     * screen is started and its answer arrives in onActivityResult.
     */
    private void buySubscription(String sku) {
        try {
            // A null mService makes this call throw, which ends in the catch-all below.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    sku, "subs", "no_developer_payload");
            // Read before the response code is checked, but used only when the purchase screen is
            // started.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
                onSubscriptionBuySuccess();
            } else {
                // The three zeros are the flags mask, the flag values and the extra flags, so the
                // intent is sent unchanged; its result arrives with RC_BUY.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        RC_BUY, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, a missing billing service included, ends here with the
            // no-Google-Play toast.
            e.printStackTrace();
            toastZwanzigAb.showToast(SubscriptionMultiplayer.this,
                    getString(R.string.no_google_play_installed), Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_BUY) {
            // 0 is the default when the extra is missing.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                if (resultCode == RESULT_OK) {
                    JSONObject jo = new JSONObject(purchaseData);
                    // The value is not used; the call only makes purchase data without a productId
                    // throw, which leads to the not-activated toast.
                    jo.getString("productId");
                    onSubscriptionBuySuccess();
                } else if (responseCode == 7) {
                    onSubscriptionBuySuccess();
                }
            } catch (JSONException e) {
                toastZwanzigAb.showToast(this, getString(R.string.subscription_multiplayer_not_activated), Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        }
    }

    /**
     * The subscription stays activated from now on; multiplayer opens and this screen is closed.
     */
    private void onSubscriptionBuySuccess() {
        preferences.setSubscriptionActivated(true);
        toastZwanzigAb.showToast(this, getString(R.string.subscription_multiplayer_activated), Toast.LENGTH_LONG);
        Intent multiplayerIntent = new Intent(this, MultiplayerStart.class);
        // Finishing right after the start keeps this screen off the back stack behind multiplayer.
        startActivity(multiplayerIntent);
        this.finish();
    }
}
