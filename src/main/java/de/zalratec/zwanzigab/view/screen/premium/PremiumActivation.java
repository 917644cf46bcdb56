/*
 * Shows a tour of the premium features and buys premium through the Google Play in-app billing
 * service. onCreate orders six feature keys so that the one named in the launching intent comes
 * first. It also loads the match whose id the intent carries, binds the billing service and gives
 * the ordered list to a pager whose adapter builds one fragment per key. The activate button asks
 * the bound service for a buy intent. Its result comes back either at once or through
 * onActivityResult, and both paths end in onPremiumBuySuccess, which stores the premium flag,
 * reopens the game for the loaded match and closes the screen.
 */
package de.zalratec.zwanzigab.view.screen.premium;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import dao.model.DaoMaster;
import dao.model.DaoSession;
import dao.model.Match;
import dao.model.MatchDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.DatabaseHelper;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.Game;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumActivation extends FragmentActivity {
    /**
     * Feature keys. A caller passes one of them under FEATURE_INTENT_ID to choose the first page,
     * and getFragmentForPosition maps each key to one fragment class.
     */
    public static final String HEARTS_BLIND = "heartsBlind";
    public static final String RESTORE_GAME = "restoreGame";
    public static final String FEATURE_INTENT_ID = "featureIntent";
    public static final String LAST_TRICK = "lastTrick";
    public static final String ANALYSIS = "analysis";
    public static final String LEVELS = "levels";
    public static final String OVERVIEW = "overview";
    /**
     * The number of pages to show.
     */
    private static final int NUM_PAGES = 6;
    private static ToastZwanzigAb toastZwanzigAb;
    /**
     * Page order for the pager, where index i holds the key whose fragment is shown at position i.
     * It is filled in onCreate and only read after that.
     */
    private List<String> allFeatures = new ArrayList<String>();
    String clickedFeature;
    /**
     * Billing service proxy. mServiceConn sets it once the bind started in onCreate connects and
     * clears it on disconnect, so it is null until the asynchronous connection arrives.
     */
    IInAppBillingService mService;
    /**
     * Match to reopen after a purchase. It is null when the id from the launching intent loads no
     * row.
     */
    Match match;
    Preferences preferences;
    DatabaseHelper helper;
    Button backButton;
    Button activatePremiumButton;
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
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    View.OnClickListener onBackButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    View.OnClickListener activatePremiumClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Requests a purchase intent for a fixed product and payload. A response code of 7
                // is handled like a finished purchase and skips the Play purchase screen. Any
                // other code launches the returned PendingIntent, whose result comes back to
                // onActivityResult under request code 1001.
                Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                        "ew8fzsdfzj2342kj3452jlxdke", "inapp", "kjasasoidf329dflkjsdflsfds331sf");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (buyIntentBundle.getInt("RESPONSE_CODE") == 7) {
                    onPremiumBuySuccess();
                } else {
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                toastZwanzigAb.showToast(PremiumActivation.this,
                        getString(R.string.no_google_play_installed), Toast.LENGTH_LONG);
            }
        }
    };
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_activation);
        allFeatures.add(OVERVIEW);
        allFeatures.add(LEVELS);
        allFeatures.add(HEARTS_BLIND);
        allFeatures.add(LAST_TRICK);
        allFeatures.add(RESTORE_GAME);
        allFeatures.add(ANALYSIS);
        // Moves the requested feature to the front and keeps six entries. For example, an extra of
        // LAST_TRICK turns [overview, levels, heartsBlind, lastTrick, restoreGame, analysis] into
        // [lastTrick, overview, levels, heartsBlind, restoreGame, analysis]. The extra must be one
        // of the six keys, because the pager reads indices 0 to 5 and calls equals on each entry.
        clickedFeature = getIntent().getStringExtra(FEATURE_INTENT_ID);
        allFeatures.remove(clickedFeature);
        allFeatures.add(0, clickedFeature);

        // The database and DAO session are opened only to load the match. A missing id extra
        // defaults to 0.
        helper = new DatabaseHelper(this);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        match = daoSession.getMatchDao().load(getIntent().getLongExtra(MatchDao.Properties.Id.name, 0));
        preferences = new Preferences(this);
        toastZwanzigAb = new ToastZwanzigAb(this);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(onBackButtonPressed);
        activatePremiumButton = (Button) findViewById(R.id.activate_premium_button);
        activatePremiumButton.setOnClickListener(activatePremiumClicked);
        // Binds to the billing service inside the Play Store package. The binder comes back later
        // through mServiceConn, not during this call.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection was delivered and has not been lost since.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the purchase flow started in activatePremiumClicked and ignores every other
        // request code.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // An OK result must carry purchase JSON with a productId. If parsing fails, the
                // premium flag is not set and an error toast is shown instead. A result that is
                // not OK but has response code 7 still counts as a purchase.
                if (resultCode == RESULT_OK) {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    onPremiumBuySuccess();
                } else if (responseCode == 7) {
                    onPremiumBuySuccess();
                }
            } catch (JSONException e) {
                toastZwanzigAb.showToast(this, getString(R.string.premium_features_not_activated), Toast.LENGTH_LONG);
                e.printStackTrace();
            }
        }
    }

    /**
     * Common end of every purchase path. It stores the premium flag and shows a toast. When a
     * match was loaded it starts Game with that match id, and it always finishes so this screen
     * leaves the back stack.
     */
    private void onPremiumBuySuccess() {
        preferences.setPremiumActivated(true);
        toastZwanzigAb.showToast(this, getString(R.string.premium_activated_message), Toast.LENGTH_LONG);
        if (match != null) {
            Intent gameIntent = new Intent(this, Game.class);
            gameIntent.putExtra(MatchDao.Properties.Id.name, match.getId());
            startActivity(gameIntent);
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Builds the fragment for a pager position by reading allFeatures at that index, and every
     * position from 5 up reads index 5. A key that matches none of the six constants falls back to
     * PremiumLevelsFragment. For example, with allFeatures starting [analysis, overview, ...],
     * position 0 gives PremiumAnalysisFragment and position 1 gives
     * PremiumOverviewFeaturesFragment.
     */
    private Fragment getFragmentForPosition(int position) {
        if (position == 0) {
            if (allFeatures.get(0).equals(LEVELS)) {
                return new PremiumLevelsFragment();
            } else if (allFeatures.get(0).equals(HEARTS_BLIND)) {
                return new PremiumHeartsBlindFragment();
            } else if (allFeatures.get(0).equals(LAST_TRICK)) {
                return new PremiumLastTrickFragment();
            } else if (allFeatures.get(0).equals(RESTORE_GAME)) {
                return new PremiumRestoreGameFragment();
            } else if (allFeatures.get(0).equals(ANALYSIS)) {
                return new PremiumAnalysisFragment();
            } else if (allFeatures.get(0).equals(OVERVIEW)) {
                return new PremiumOverviewFeaturesFragment();
            }
        } else if (position == 1) {
            if (allFeatures.get(1).equals(LEVELS)) {
                return new PremiumLevelsFragment();
            } else if (allFeatures.get(1).equals(HEARTS_BLIND)) {
                return new PremiumHeartsBlindFragment();
            } else if (allFeatures.get(1).equals(LAST_TRICK)) {
                return new PremiumLastTrickFragment();
            } else if (allFeatures.get(1).equals(RESTORE_GAME)) {
                return new PremiumRestoreGameFragment();
            } else if (allFeatures.get(1).equals(ANALYSIS)) {
                return new PremiumAnalysisFragment();
            } else if (allFeatures.get(1).equals(OVERVIEW)) {
                return new PremiumOverviewFeaturesFragment();
            }
        } else if (position == 2) {
            if (allFeatures.get(2).equals(LEVELS)) {
                return new PremiumLevelsFragment();
            } else if (allFeatures.get(2).equals(HEARTS_BLIND)) {
                return new PremiumHeartsBlindFragment();
            } else if (allFeatures.get(2).equals(LAST_TRICK)) {
                return new PremiumLastTrickFragment();
            } else if (allFeatures.get(2).equals(RESTORE_GAME)) {
                return new PremiumRestoreGameFragment();
            } else if (allFeatures.get(2).equals(ANALYSIS)) {
                return new PremiumAnalysisFragment();
            } else if (allFeatures.get(2).equals(OVERVIEW)) {
                return new PremiumOverviewFeaturesFragment();
            }
        } else if (position == 3) {
            if (allFeatures.get(3).equals(LEVELS)) {
                return new PremiumLevelsFragment();
            } else if (allFeatures.get(3).equals(HEARTS_BLIND)) {
                return new PremiumHeartsBlindFragment();
            } else if (allFeatures.get(3).equals(LAST_TRICK)) {
                return new PremiumLastTrickFragment();
            } else if (allFeatures.get(3).equals(RESTORE_GAME)) {
                return new PremiumRestoreGameFragment();
            } else if (allFeatures.get(3).equals(ANALYSIS)) {
                return new PremiumAnalysisFragment();
            } else if (allFeatures.get(3).equals(OVERVIEW)) {
                return new PremiumOverviewFeaturesFragment();
            }
        } else if (position == 4) {
            if (allFeatures.get(4).equals(LEVELS)) {
                return new PremiumLevelsFragment();
            } else if (allFeatures.get(4).equals(HEARTS_BLIND)) {
                return new PremiumHeartsBlindFragment();
            } else if (allFeatures.get(4).equals(LAST_TRICK)) {
                return new PremiumLastTrickFragment();
            } else if (allFeatures.get(4).equals(RESTORE_GAME)) {
                return new PremiumRestoreGameFragment();
            } else if (allFeatures.get(4).equals(ANALYSIS)) {
                return new PremiumAnalysisFragment();
            } else if (allFeatures.get(4).equals(OVERVIEW)) {
                return new PremiumOverviewFeaturesFragment();
            }
        } else {
            if (allFeatures.get(5).equals(LEVELS)) {
                return new PremiumLevelsFragment();
            } else if (allFeatures.get(5).equals(HEARTS_BLIND)) {
                return new PremiumHeartsBlindFragment();
            } else if (allFeatures.get(5).equals(LAST_TRICK)) {
                return new PremiumLastTrickFragment();
            } else if (allFeatures.get(5).equals(RESTORE_GAME)) {
                return new PremiumRestoreGameFragment();
            } else if (allFeatures.get(5).equals(ANALYSIS)) {
                return new PremiumAnalysisFragment();
            } else if (allFeatures.get(5).equals(OVERVIEW)) {
                return new PremiumOverviewFeaturesFragment();
            }
        }
        return new PremiumLevelsFragment();
    }

    /**
     * A simple pager adapter that represents 6 fragment objects, in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentStatePagerAdapter asks for pages on demand and may destroy pages that are off
         * screen. getItem therefore returns a new fragment on every call, which
         * getFragmentForPosition always creates.
         */
        @Override
        public Fragment getItem(int position) {
            return getFragmentForPosition(position);
        }

        @Override
        public int getCount() {
            // Fixed at six to match the six entries of allFeatures. Adding a feature key means
            // changing both this count and getFragmentForPosition.
            return NUM_PAGES;
        }
    }
}
