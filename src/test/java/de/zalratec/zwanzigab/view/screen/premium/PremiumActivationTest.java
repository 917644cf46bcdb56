/*
 * Runs the settings and main menu screens under Robolectric to check that premium and the Bavarian
 * deck turn on only when the billing service reports the product as owned. Both purchase tests
 * follow one path: open the promotion from Settings, let buyUnpaid run the store's buy screen and
 * return its cancelled result, then mark the sku owned so the next press finishes the promotion.
 * The third test fixes Joda's global clock ahead and resets it in a finally block.
 */
package de.zalratec.zwanzigab.view.screen.premium;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.android.vending.billing.StoreBillingService;
import com.android.vending.billing.StoreBuyActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Settings;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.StartVsComputer;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Premium and the Bavarian deck bought through the store: the store's buy screen ends unpaid and
 * activates nothing; a product the store holds as owned activates on buy ("already owned"). Their
 * promotions open once per period.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivationTest {

    /**
     * Has to equal the sku the premium screen asks the store for; markOwned keys ownership by this
     * exact string, so a different value would leave premium unowned and the screen open.
     */
    private static final String PREMIUM_SKU = "ew8fzsdfzj2342kj3452jlxdke";
    private static final String BAVARIAN_DECK_SKU = "bavarian_card_deck";

    @Test
    public void premiumFromSettingsIsActivatedOnlyWhenOwned() {
        // Comes before any screen is built, so the screens started below find the store in place;
        // markOwned later acts on the StoreBillingService created last.
        Store.install();
        ActivityController<Settings> controller = settingsFromTheMainMenu();
        Settings settings = controller.get();
        settings.findViewById(R.id.button_premium_hearts_blind).performClick();
        // Settings is paused as on leaving it for the premium screen; the checks after the resume
        // below see it as on coming back.
        controller.pause();
        Intent premium = shadowOf(settings).getNextStartedActivity();
        assertEquals(PremiumActivation.class.getName(), premium.getComponent().getClassName());
        assertEquals(PremiumActivation.HEARTS_BLIND, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));

        PremiumActivation activation = Robolectric.buildActivity(PremiumActivation.class, premium).setup().get();
        // Runs work the screen queued on the main thread while starting, so it is done before the
        // buy button is pressed.
        ShadowLooper.idleMainLooper();
        buyUnpaid(activation, R.id.activate_premium_button);
        assertFalse(activation.isFinishing());
        assertFalse(new Preferences(settings).isPremiumActivated());

        // With the sku owned, the store answers code 7 with no buy intent, and the same button
        // press now finishes the promotion without a buy screen.
        StoreBillingService.markOwned(PREMIUM_SKU);
        activation.findViewById(R.id.activate_premium_button).performClick();
        assertTrue(activation.isFinishing());
        controller.resume();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switchHeartsBlind).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.button_premium_hearts_blind).getVisibility());
    }

    @Test
    public void bavarianDeckFromSettingsIsChoosableOnlyWhenOwned() {
        Store.install();
        ActivityController<Settings> controller = settingsFromTheMainMenu();
        Settings settings = controller.get();
        settings.findViewById(R.id.button_bavarian_card_deck).performClick();
        controller.pause();
        Intent promo = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateBavarianCardDeck.class.getName(), promo.getComponent().getClassName());

        UpdateBavarianCardDeck deck = Robolectric.buildActivity(UpdateBavarianCardDeck.class, promo).setup().get();
        ShadowLooper.idleMainLooper();
        buyUnpaid(deck, R.id.activate_bav_card_deck_button);
        assertFalse(deck.isFinishing());
        assertFalse(new Preferences(settings).isBavarianCardDeckPurchased());

        StoreBillingService.markOwned(BAVARIAN_DECK_SKU);
        deck.findViewById(R.id.activate_bav_card_deck_button).performClick();
        assertTrue(deck.isFinishing());
        controller.resume();
        assertEquals(View.GONE, settings.findViewById(R.id.button_bavarian_card_deck).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.radiogroup_card_deck).getVisibility());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonBavarian)).isChecked());

        // Switching back to the French deck, read after the pause, turns the deck off while the
        // purchase stays.
        settings.findViewById(R.id.radioButtonFrench).performClick();
        controller.pause();
        assertFalse(new Preferences(settings).isBavarianDeckOn());
        assertTrue(new Preferences(settings).isBavarianCardDeckPurchased());
    }

    @Test
    public void premiumAndBavarianDeckPromosOpenOncePerPeriod() {
        StoredMatches stored = new StoredMatches("Anna");
        stored.endedMatch(stored.cmp1, 10, 5, 3);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The first launch opens the first-run screen; it is taken off the queue and paused so the
        // next checks see only what playing starts.
        Robolectric.buildActivity(FirstTimeUsage.class, shadowOf(start).getNextStartedActivity()).setup().pause();
        assertEquals(StartVsComputer.class.getName(), playVersusComputer(start).getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivity());
        try {
            // Moves the time 41 days on, taken here to be past the promotions' period; every Start
            // built inside the try sees this fixed time.
            DateTimeUtils.setCurrentMillisFixed(new DateTime().plusDays(41).getMillis());
            start = Robolectric.buildActivity(Start.class).setup().get();
            // Now the premium promotion opens on launch without any press, while the deck
            // promotion waits for a press of play.
            Intent premium = shadowOf(start).getNextStartedActivity();
            assertEquals(PremiumActivation.class.getName(), premium.getComponent().getClassName());
            assertEquals(PremiumActivation.OVERVIEW, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));
            playVersusComputer(start);
            assertEquals(UpdateBavarianCardDeck.class.getName(),
                    shadowOf(start).getNextStartedActivity().getComponent().getClassName());

            // A second launch at the same fixed time opens neither promotion again, as each was
            // shown once in this period.
            start = Robolectric.buildActivity(Start.class).setup().get();
            playVersusComputer(start);
            assertNull(shadowOf(start).getNextStartedActivity());
        } finally {
            // Restores the system clock; DateTimeUtils is static, so a fixed time would carry into
            // later tests.
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /**
     * Presses play on the main menu and opens the match choice it leads to.
     */
    private static Intent playVersusComputer(Start start) {
        start.findViewById(R.id.play_vs_computer).performClick();
        Intent choose = shadowOf(start).getNextStartedActivity();
        Robolectric.buildActivity(StartVsComputer.class, choose).setup();
        return choose;
    }

    private static ActivityController<Settings> settingsFromTheMainMenu() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Asserting on the first-run intent also takes it off the queue, so the next intent read
        // is the settings one.
        assertEquals(FirstTimeUsage.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.settings).performClick();
        return Robolectric.buildActivity(Settings.class, shadowOf(start).getNextStartedActivity()).setup();
    }

    /**
     * Presses the screen's buy button, runs the store's buy screen it opens and hands its answer
     * back to the screen, as the system does.
     */
    private static void buyUnpaid(Activity screen, int buyButton) {
        screen.findViewById(buyButton).performClick();
        // Holds the request code under which the screen asked for the buy intent, needed to hand
        // the result back.
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StoreBuyActivity.class.getName(), buy.getComponent().getClassName());
        StoreBuyActivity store = Robolectric.buildActivity(StoreBuyActivity.class, buy).setup().get();
        assertTrue(store.isFinishing());
        // Robolectric does not route results between screens, so the cancelled code and intent are
        // passed to the screen's onActivityResult by hand.
        shadowOf(screen).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }
}
