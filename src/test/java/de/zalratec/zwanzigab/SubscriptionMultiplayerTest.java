/*
 * Tests the gate in front of online play. setUp puts preferences into a state where Start opens
 * nothing by itself, stores one ended match and installs the billing binding. Each test then
 * builds SubscriptionMultiplayer directly, clicks a subscription button and checks preferences,
 * the started activity and whether the screen finishes. tapOnlineButton() builds the main menu
 * afresh each time, so it reports where the online button leads given the preferences at that
 * moment.
 */
package de.zalratec.zwanzigab;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;
import com.android.vending.billing.StoreBuyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.multiplayer.MultiplayerStart;
import de.zalratec.zwanzigab.view.screen.subscription.SubscriptionMultiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the multiplayer trial (the default trial end is 0) and without a subscription, the online
 * button opens the subscription screen. The store answers unpaid, so buying there activates
 * nothing; a subscription the store owns activates multiplayer and opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionMultiplayerTest {

    private Preferences preferences;

    @Before
    public void setUp() {
        // The tests read subscription state through this object after the screen has written it.
        preferences = new Preferences(RuntimeEnvironment.getApplication());
        // A returning player with one played match, who has just seen the premium offer and the
        // rating question, so that Start opens nothing by itself.
        preferences.setFirstTimeUsage(false);
        preferences.setVersionCode();
        preferences.setLastRecommendationDate(System.currentTimeMillis());
        preferences.setLastRateAppDialog(System.currentTimeMillis());
        StoredMatches stored = new StoredMatches("Anna");
        // The human wins, and the losers score cmp1 5, cmp2 7, cmp3 9; this is the one played
        // match.
        stored.endedMatch(stored.human, 5, 7, 9);
        // Installed last in setup, so every screen the tests build can bind billing.
        Store.install();
    }

    @Test
    public void purchaseFailsUnpaidAndTheGateStays() {
        // Before any purchase, the online button leads to the subscription screen.
        assertEquals(SubscriptionMultiplayer.class.getName(), tapOnlineButton().getComponent().getClassName());

        // Built without extras, not from the tapped intent.
        SubscriptionMultiplayer screen = Robolectric.buildActivity(SubscriptionMultiplayer.class).setup().get();
        // Lets the billing connection and any store queries complete before the click.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.subscription_month).performClick();

        // The store's buy screen opens and ends without a purchase.
        ShadowActivity.IntentSenderRequest buy = shadowOf(screen).getLastIntentSenderRequest();
        assertNotNull(buy);
        Intent buyScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(StoreBuyActivity.class.getName(), buyScreen.getComponent().getClassName());
        // The buy screen is run for real so that its own result code and data can be passed back.
        Activity store = Robolectric.buildActivity(StoreBuyActivity.class, buyScreen).setup().get();
        // Returns the buy screen's result under the recorded request code, as the system does when
        // that screen closes.
        shadowOf(screen).callOnActivityResult(buy.requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        // An unpaid answer stores nothing, opens nothing, leaves the screen open, and the online
        // button still leads here.
        assertFalse(preferences.isSubscriptionActivated());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertEquals(SubscriptionMultiplayer.class.getName(), tapOnlineButton().getComponent().getClassName());
    }

    @Test
    public void ownedSubscriptionActivatesMultiplayer() {
        // Marked before the screen is built, so the product is already owned when the screen
        // queries the store.
        StoreBillingService.markOwned(SubscriptionMultiplayer.SKU_HALF_YEAR);

        SubscriptionMultiplayer screen = Robolectric.buildActivity(SubscriptionMultiplayer.class).setup().get();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.subscription_half_year).performClick();

        // The assertions follow the click with no looper idle, so activation must complete within
        // the click.
        assertTrue(preferences.isSubscriptionActivated());
        assertEquals(MultiplayerStart.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(MultiplayerStart.class.getName(), tapOnlineButton().getComponent().getClassName());
    }

    /** Starts the main menu, taps the online button and returns the screen it opens. */
    private Intent tapOnlineButton() {
        // A fresh Start each call, so it reads preferences as they stand now.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Each call removes one intent, so the empty loop drains everything Start queued while
        // starting.
        while (shadowOf(start).getNextStartedActivity() != null) {
            // only what the tap opens counts
        }
        start.findViewById(R.id.play_online).performClick();
        // Null if the tap opens nothing; callers would then fail on getComponent().
        return shadowOf(start).getNextStartedActivity();
    }
}
