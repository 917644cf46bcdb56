/*
 * Walks the settings screen from the main menu: first the stored name and help switch, then buying
 * hearts blind and the Bavarian deck through their purchase screens, then changing every value.
 * Activities are paused, stopped and restarted by hand around each screen change, so each screen's
 * lifecycle runs as it would when the user moves between screens. After the settings screen is
 * destroyed the stored preferences are read, and the main menu and the next game must reflect
 * them.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dao.model.Match;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;

import static de.zalratec.zwanzigab.view.screen.GameTest.buy;
import static de.zalratec.zwanzigab.view.screen.GameTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Settings from the main menu: help, name and the deck are stored when the screen is left, and the
 * main menu then shows the new name and the next game uses the deck; hearts blind and the choice of the French or Bavarian deck
 * are offered through their purchase screens until bought.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changesAreStoredAndPremiumAndBavarianDeckAreOfferedUntilBought() {
        Store.install();
        ActivityController<Start> startController = Robolectric.buildActivity(Start.class).setup();
        Start start = startController.get();
        Robolectric.buildActivity(FirstTimeUsage.class, next(start, FirstTimeUsage.class)).setup();
        ((EditText) start.findViewById(R.id.player_name)).setText("Anna");
        start.findViewById(R.id.settings).performClick();
        // The main menu is stopped while settings are open so that restarting it later makes it
        // read the stored name again.
        startController.pause().stop();
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, next(start, Settings.class)).setup();
        Settings settings = controller.get();
        assertEquals("Anna", text(settings, R.id.editTextPlayerName));
        assertTrue(((CompoundButton) settings.findViewById(R.id.switchHelp)).isChecked());

        // Unpaid: hearts blind is offered through the premium screen, the Bavarian deck through
        // its own; both are bought there.
        assertEquals(View.GONE, settings.findViewById(R.id.switchHeartsBlind).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.radiogroup_card_deck).getVisibility());
        settings.findViewById(R.id.button_premium_hearts_blind).performClick();
        Intent premium = next(settings, PremiumActivation.class);
        assertEquals(PremiumActivation.HEARTS_BLIND, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));
        // Settings is stopped while the purchase screen runs and restarted afterwards, so it
        // redraws with the new purchase.
        controller.pause().stop();
        buy(Robolectric.buildActivity(PremiumActivation.class, premium).setup().get(),
                "ew8fzsdfzj2342kj3452jlxdke", R.id.activate_premium_button);
        controller.restart().resume();
        settings.findViewById(R.id.button_bavarian_card_deck).performClick();
        controller.pause().stop();
        // buy gets the screen, the key it enters and the activation button to press.
        buy(Robolectric.buildActivity(UpdateBavarianCardDeck.class, next(settings, UpdateBavarianCardDeck.class)).setup().get(),
                "bavarian_card_deck", R.id.activate_bav_card_deck_button);
        controller.restart().resume();

        // Bought: the hearts-blind switch and the deck choice, with the new Bavarian deck on.
        CompoundButton heartsBlind = (CompoundButton) settings.findViewById(R.id.switchHeartsBlind);
        assertEquals(View.VISIBLE, heartsBlind.getVisibility());
        // After the purchase hearts blind is on, and it is switched off below.
        assertTrue(heartsBlind.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.button_premium_hearts_blind).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.radiogroup_card_deck).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.button_bavarian_card_deck).getVisibility());
        assertTrue(((CompoundButton) settings.findViewById(R.id.radioButtonBavarian)).isChecked());

        ((EditText) settings.findViewById(R.id.editTextPlayerName)).setText("Ben");
        ((CompoundButton) settings.findViewById(R.id.switchHelp)).toggle();
        heartsBlind.toggle();
        ((CompoundButton) settings.findViewById(R.id.switchCardDeck)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.switchCardDeckTenValueRank)).setChecked(false);
        // With the double deck switched off, the explanation changes to the single-deck text.
        assertEquals(settings.getString(R.string.card_deck_single_explanation), text(settings, R.id.text_explanation_card_deck));
        settings.findViewById(R.id.radioButtonFrench).performClick();
        assertFalse(((CompoundButton) settings.findViewById(R.id.radioButtonBavarian)).isChecked());
        // The changes are stored when the screen is left, so preferences are read only after
        // destroy.
        controller.pause().stop().destroy();

        Preferences preferences = new Preferences(settings);
        assertFalse(preferences.isHelpOn());
        assertFalse(preferences.isHeartsBlindActivated());
        assertFalse(preferences.isCardDeckDouble());
        assertFalse(preferences.is10HighCardDeck());
        // The French button was pressed, so the Bavarian deck is stored as off.
        assertFalse(preferences.isBavarianDeckOn());

        // Back in the main menu the new name is shown and kept; the next game deals the 32-card
        // deck with the ten ranked low.
        startController.restart().resume();
        assertEquals("Ben", text(start, R.id.player_name));
        start.findViewById(R.id.play_vs_computer).performClick();
        startController.pause().stop();
        // The name is checked again after play is pressed, so it is still the one stored.
        assertEquals("Ben", preferences.getPlayerName());
        Game game = Robolectric.buildActivity(Game.class, next(start, Game.class)).setup().get();
        Match match = game.matchManager.getMatch();
        assertEquals("Ben", game.matchManager.getNonCompMatchParticipant().getPlayer().getPlayerName());
        // One French deck without the double: 32 cards, with the ten not ranked high.
        assertEquals(32, match.getCardDeck().getCardDeckCards(match).size());
        assertFalse(match.getCardDeck().getIs10High());
    }

    /**
     * Assumes the view with that id is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
