/*
 * Drives the app through Robolectric from the main menu into a game against the computer, checks
 * the level-information dialog, plays one trick, then compares the last-trick screen with the
 * trick stored in the database. The order is fixed: the store is installed before any activity is
 * built, and the first-run screen is set up from the intent the main menu started before play is
 * pressed. Each later screen is built from the intent the previous one started, taken with next.
 * The private helpers read dialog text, send bare touch events, advance the paused main looper and
 * collect the card views of a layout.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import dao.model.LastTrickCard;
import dao.model.MatchDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.dialog.CustomAlertDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelDialog;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static de.zalratec.zwanzigab.view.screen.GameTest.buy;
import static de.zalratec.zwanzigab.view.screen.GameTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a game against the computer: the menu's level information, and the last trick, which opens
 * the premium screen until premium is bought and then shows the four cards of the trick played
 * last.
 */
@RunWith(RobolectricTestRunner.class)
public class LastTrickTest {

    /**
     * The purchase is made inside the test, so the unpaid branch of the last-trick button has to
     * be checked before buy is called.
     */
    @Test
    public void levelInfoAndLastTrickBehindPremium() {
        Store.install();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Robolectric.buildActivity(FirstTimeUsage.class, next(start, FirstTimeUsage.class)).setup();
        ((EditText) start.findViewById(R.id.player_name)).setText("Anna");
        start.findViewById(R.id.play_vs_computer).performClick();
        Game game = Robolectric.buildActivity(Game.class, next(start, Game.class)).setup().get();
        // Runs the game's posted and delayed main-looper tasks for one second, so its start has
        // finished before the menu is used.
        idle(1000);

        // The menu's level information names the level and its rules.
        shadowOf(game).clickMenuItem(R.id.action_level_info);
        idle(100);
        // The dialog is reached through its fragment's tag; a missing fragment would end the test
        // with a NullPointerException rather than an assertion.
        Dialog info = ((DialogFragment) game.getFragmentManager().findFragmentByTag(CustomLevelDialog.TAG)).getDialog();
        assertEquals(game.getString(R.string.level) + " 1", text(info, R.id.dialog_title));
        assertEquals(game.getString(R.string.level1_info), text(info, R.id.dialog_message));
        info.findViewById(R.id.button_ok).performClick();
        idle(100);
        // After OK the fragment must be gone from the manager, not merely hidden.
        assertNull(game.getFragmentManager().findFragmentByTag(CustomLevelDialog.TAG));

        // In the first round the player defines trump, starts and leads with the first card; the
        // computers follow.
        touch(game.cardView1, MotionEvent.ACTION_DOWN);
        // A down touch alone on the first card brings up the trump confirmation, which is accepted
        // below with the positive button.
        idle(100);
        ((DialogFragment) game.getFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).getDialog()
                .findViewById(R.id.button_positive).performClick();
        idle(1000);
        game.startGameButton.performClick();
        // The led card's id is read before the card is played, so it can later be matched against
        // the stored card of seat 0.
        long led = game.cardView1.getParticipantCard().getCardDeckCard().getCardId();
        touch(game.cardView1, MotionEvent.ACTION_DOWN);
        // A down and then an up touch play the card; the four-second idle lets the three computers
        // follow, so the trick is complete.
        touch(game.cardView1, MotionEvent.ACTION_UP);
        idle(4000);

        // Unpaid, the last trick opens the premium screen; there premium is bought.
        game.findViewById(R.id.fab).performClick();
        // The first button press must lead to premium, tagged with the last-trick feature, and not
        // to the last-trick screen.
        Intent premium = next(game, PremiumActivation.class);
        assertEquals(PremiumActivation.LAST_TRICK, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));
        buy(Robolectric.buildActivity(PremiumActivation.class, premium).setup().get(),
                "ew8fzsdfzj2342kj3452jlxdke", R.id.activate_premium_button);

        // Paid, it shows the four cards of that trick, the player's at the bottom seat.
        game.findViewById(R.id.fab).performClick();
        Intent lastTrickIntent = next(game, LastTrick.class);
        // The match id travels under the name of the MatchDao Id property; the default 0 makes a
        // missing extra fail the check.
        assertEquals((long) game.matchManager.getMatch().getId(), lastTrickIntent.getLongExtra(MatchDao.Properties.Id.name, 0));
        LastTrick lastTrick = Robolectric.buildActivity(LastTrick.class, lastTrickIntent).setup().get();
        assertEquals(View.GONE, lastTrick.findViewById(R.id.no_trick_available_text).getVisibility());
        // Only direct children of the root view are counted, so the four card views must sit at
        // that level.
        List<CardView> cards = cardViews((ViewGroup) lastTrick.findViewById(R.id.rootView));
        assertEquals(4, cards.size());
        List<Long> shown = new ArrayList<>();
        for (CardView card : cards) {
            shown.add(card.getParticipantCard().getCardDeckCard().getCardId());
        }
        List<Long> stored = new ArrayList<>();
        // Seat 0 is the player's seat, so its stored card must be the one led above.
        for (LastTrickCard card : game.getDaoSession().getLastTrickCardDao().loadAll()) {
            stored.add(card.getCardId());
            if (card.getSeatingPosition() == 0) {
                assertEquals(led, (long) card.getCardId());
            }
        }
        // List equality compares order as well as ids: the screen must show the cards in the order
        // loadAll returns them.
        assertEquals(stored, shown);
        lastTrick.findViewById(R.id.back_button).performClick();
        assertTrue(lastTrick.isFinishing());
    }

    /**
     * Assumes the view with that id is a TextView; any other type fails with a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action) {
        // Down time, event time, position and meta state are all 0, so the event lands at the
        // view's own origin.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void idle(long millis) {
        // Runs every main-looper task due within the given time, including delayed ones.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static List<CardView> cardViews(ViewGroup group) {
        List<CardView> cards = new ArrayList<>();
        // Looks only one level deep; a CardView nested inside another group is not found.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CardView) {
                cards.add((CardView) group.getChildAt(i));
            }
        }
        return cards;
    }
}
