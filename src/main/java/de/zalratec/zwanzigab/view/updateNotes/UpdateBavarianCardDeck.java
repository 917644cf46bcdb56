/*
 * Update note that previews the four suits of the Bavarian card deck and sells the deck as an
 * in-app purchase through the Google Play billing service. onCreate builds the preview and binds
 * the billing service, and the connection callbacks keep mService set while it is bound. The
 * activate button asks the service for a buy intent and launches it under request code 1001; the
 * outcome arrives in onActivityResult. Every success path, including response code 7, ends in
 * onBavCardDeckSuccessfulActivation, which stores the purchase flags and closes the screen.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.achievement.Achievement;
import de.zalratec.zwanzigab.view.suites.SuiteView;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBavarianCardDeck extends Activity {
    /**
     * Billing service stub. It is null until onServiceConnected runs and becomes null again after
     * a disconnect.
     */
    IInAppBillingService mService;

    Preferences preferences;
    LinearLayout layoutBavarianCardDeck;
    Button backButton, activateBavCardDeckButton;
    private static ToastZwanzigAb toastZwanzigAb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bavarian_card_deck);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        toastZwanzigAb = new ToastZwanzigAb(this);

        layoutBavarianCardDeck = (LinearLayout) findViewById(R.id.bavarian_card_deck);

        // Zero width with weight 1 makes the four suit views split the row's width equally. All
        // four views share this one params object.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        // Each suit view is switched to Bavarian drawing before it is added to the row.
        SuiteView bavarianDiamondsView = new SuiteView(this, Suite.DIAMONDS);
        bavarianDiamondsView.requestBavarianDeck();

        SuiteView bavarianClubsView = new SuiteView(this, Suite.CLUBS);
        bavarianClubsView.requestBavarianDeck();

        SuiteView bavarianSpadesView = new SuiteView(this, Suite.SPADES);
        bavarianSpadesView.requestBavarianDeck();

        SuiteView bavarianHeartsView = new SuiteView(this, Suite.HEARTS);
        bavarianHeartsView.requestBavarianDeck();

        bavarianDiamondsView.setLayoutParams(lp);
        bavarianClubsView.setLayoutParams(lp);
        bavarianSpadesView.setLayoutParams(lp);
        bavarianHeartsView.setLayoutParams(lp);

        layoutBavarianCardDeck.addView(bavarianDiamondsView);
        layoutBavarianCardDeck.addView(bavarianClubsView);
        layoutBavarianCardDeck.addView(bavarianSpadesView);
        layoutBavarianCardDeck.addView(bavarianHeartsView);


        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(onBackButtonPressed);

        activateBavCardDeckButton = (Button) findViewById(R.id.activate_bav_card_deck_button);
        activateBavCardDeckButton.setOnClickListener(activateBavCardDeckClicked);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the store package makes the bind intent explicit, which newer Android versions
        // require for bindService.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a connection is held, that is, while mService is non-null.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code that the buy handler passes to startIntentSenderForResult.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            try {
                // A successful result must carry purchase JSON that parses. If it does not, the
                // JSONException branch shows the activation-failed toast instead of unlocking the
                // deck.
                if (resultCode == RESULT_OK) {
                    JSONObject jo = new JSONObject(purchaseData);
                    jo.getString("productId");
                    onBavCardDeckSuccessfulActivation();
                } else {
                    // A result that is not OK still unlocks the deck when the response code is 7.
                    if (responseCode == 7) {
                        onBavCardDeckSuccessfulActivation();
                    }
                }
            } catch (JSONException e) {
                toastZwanzigAb.showToast(this, getString(R.string.bav_card_deck_activation_failed), Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        }
    }

    View.OnClickListener onBackButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the achievements screen with a flag asking it to load achievements, then
            // closes this note.
            Intent intent = new Intent(UpdateBavarianCardDeck.this, Achievement.class);
            intent.putExtra("isLoadAchievementsRequested", true);
            startActivity(intent);
            finish();
        }
    };

    View.OnClickListener activateBavCardDeckClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Requests a buy intent for product bavarian_card_deck with billing API version 3.
                // Response code 7 unlocks the deck at once without showing the purchase screen.
                // Otherwise the pending intent is launched and its result returns under code 1001.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), "bavarian_card_deck", "inapp", "no_developer_payload");
                PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
                    onBavCardDeckSuccessfulActivation();
                } else {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                toastZwanzigAb.showToast(UpdateBavarianCardDeck.this, getString(R.string.no_google_play_installed), Toast.LENGTH_LONG);
            }
        }
    };

    private void onBavCardDeckSuccessfulActivation() {
        // Sets both the purchased flag and the deck-on switch, so buying also activates the deck;
        // the note then closes.
        preferences.setBavarianCardDeckPurchased(true);
        preferences.setBavarianDeckOn(true);
        toastZwanzigAb.showToast(UpdateBavarianCardDeck.this, getString(R.string.bav_card_deck_available), Toast.LENGTH_LONG);
        finish();
    }


}
