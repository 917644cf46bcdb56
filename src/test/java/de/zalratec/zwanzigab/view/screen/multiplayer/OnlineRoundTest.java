package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import dao.model.CardDeckCard;
import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.view.CardTrickWinnerIndicator;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Start;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A whole round of an online match between three local players, who share the stand-in game
 * server and sign in in turn, each on a table (MultiplayerStart) of their own: the trump definer
 * chooses trump, every seat exchanges, the tricks go seat by seat under the rule check while the
 * other tables follow, then the last trick, the round's scoreboard and the next round, in which a
 * seat folds.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRoundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The open table of each player id. */
    private final Map<String, ActivityController<MultiplayerStart>> tables = new HashMap<>();

    @Test
    public void aRoundIsPlayedSeatBySeatAndTheNextIsDealt() {
        // The main menu's first run stores the levels, a name stores the local players.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Robolectric.buildActivity(FirstTimeUsage.class, shadowOf(start).getNextStartedActivity()).setup();
        ((EditText) start.findViewById(R.id.player_name)).setText("Anna");
        start.findViewById(R.id.play_vs_computer).performClick();

        // player1 creates a match with player2 and player3 and is the trump definer of round 1.
        MultiplayerStart one = open("player1", null);
        one.findViewById(R.id.startMatchButton).performClick();
        idle(0);
        dialogButton(one, "customDialogHelpSelectPlayer", R.id.button_ok).performClick();
        idle(0);
        Intent select = shadowOf(one).getNextStartedActivityForResult().intent;
        PlayGamesActivity opponents = Robolectric.buildActivity(PlayGamesActivity.class, select).setup().get();
        ((ListView) opponents.findViewById(android.R.id.list)).setItemChecked(0, true);
        ((ListView) opponents.findViewById(android.R.id.list)).setItemChecked(1, true);
        opponents.findViewById(android.R.id.button1).performClick();
        shadowOf(one).receiveResult(select, shadowOf(opponents).getResultCode(), shadowOf(opponents).getResultIntent());
        idle(0);
        dialogButton(one, "customDialogDeckSettings", R.id.button_ok).performClick();
        idle(2000);
        assertEquals(5, one.allCardLayouts.size());
        assertEquals("face-down cards to choose trump", 2, one.cardLayout4.getChildCount());

        chooseTrump(one, one.cardView1);
        assertEquals(one.cardView1.getParticipantCard().getCardDeckCard().getCard().getSuite(),
                one.tbMatchManager.getTrumpSuite());
        assertNotNull(one.tableRootView.findViewWithTag("SuiteViewTag"));
        // The trump definer exchanges the first card.
        CardDeckCard exchanged = one.cardView1.getParticipantCard().getCardDeckCard();
        touch(one.cardView1, MotionEvent.ACTION_DOWN);
        assertEquals("exchange marker", 2, one.cardLayout1.getChildCount());
        one.startGameButton.performClick();
        idle(2000);
        assertNotEquals(exchanged.getId(), cardIn(one.cardLayout1).getId());

        // The others join when the turn reaches them; the first sees the match information.
        MultiplayerStart two = openFromInbox("player2");
        assertEquals(one.tbMatchManager.getTrumpSuite(), two.tbMatchManager.getTrumpSuite());
        dialogButton(two, "customDialogMatchInfo", R.id.button_ok).performClick();
        idle(0);
        two.startGameButton.performClick();
        idle(3000);
        MultiplayerStart three = openFromInbox("player3");
        three.startGameButton.performClick();
        idle(3000);
        TBMatchData sent = TBMatchData.unpersist(one.tbMatch.getData());
        assertEquals(1, (int) sent.getMatchParticipants().get(0).getCardsExchangedRound());
        assertTrue(sent.getMatch().getIsPlayingStarted());

        // Fifteen cards, seat by seat: the trump definer leads.
        assertTrue(isMover(one));
        boolean refused = false;
        for (int play = 1; play <= 15; play++) {
            String mover = mover();
            MultiplayerStart table = table(mover);
            if (play == 15 && !mover.equals("player2")) {
                // The players share this install's note that the round's scoreboard was seen, so
                // only the seat that ends the round sees it: the next trump definer is away then
                // and gets the turn as a notification.
                tables.get("player2").pause();
            }
            CardView card = null;
            for (RelativeLayout layout : table.allCardLayouts) {
                CardView inHand = (CardView) layout.getChildAt(0);
                if (table.tbMatchManager.isPlayersCardCompliantWithRules(inHand.getParticipantCard())) {
                    card = inHand;
                } else if (!refused) {
                    // A card against the rules stays in the hand.
                    tap(inHand);
                    assertSame(layout, inHand.getParent());
                    assertTrue(isMover(table));
                    refused = true;
                }
            }
            tap(card);
            idle(600);
            if (play % 3 != 0) {
                for (String other : tables.keySet()) {
                    if (!other.equals(mover)) {
                        assertTrue(other + " shows the card of " + mover, shows(table(other), card));
                    }
                }
            }
            idle(5000);
            if (play == 3) {
                // The last trick, seen from player1's seat.
                one.fab.performClick();
                TBMatchLastTrick lastTrick = Robolectric.buildActivity(TBMatchLastTrick.class,
                        shadowOf(app).getNextStartedActivity()).setup().get();
                ViewGroup trick = (ViewGroup) lastTrick.findViewById(R.id.rootView);
                assertEquals(3, count(trick, CardView.class));
                assertEquals(1, count(trick, CardTrickWinnerIndicator.class));
            }
        }

        // The seat that played the last card sees the round's scoreboard and goes back to the match.
        String ender = null;
        for (String player : tables.keySet()) {
            if (table(player).isFinishing()) {
                ender = player;
            }
        }
        Intent scoreboard = shadowOf(app).getNextStartedActivity();
        assertEquals(TBMscoreboard.class.getName(), scoreboard.getComponent().getClassName());
        PlayGamesService.signIn(app, ender);
        TBMscoreboard board = Robolectric.buildActivity(TBMscoreboard.class, scoreboard).setup().get();
        assertEquals(3, ((TableRow) ((TableLayout) board.findViewById(R.id.tbm_scoreboard_names)).getChildAt(0)).getChildCount());
        TableLayout rounds = (TableLayout) board.findViewById(R.id.tbm_scoreboard_table);
        assertEquals("start points and round 1", 2, rounds.getChildCount());
        assertEquals("20", ((TextView) ((TableRow) rounds.getChildAt(0)).getChildAt(0)).getText().toString());
        board.findViewById(R.id.tbm_continue_button).performClick();
        MultiplayerStart back = open(ender, shadowOf(board).getNextStartedActivity());

        // Round 2 is dealt for its trump definer, player2, who opens the turn.
        if (!ender.equals("player2")) {
            assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, back.tbMatch.getTurnStatus());
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification turn = shadowOf(notifications).getNotification(MultiplayerStart.NOTIFICATION_ID_MY_TURN);
            open("player2", shadowOf(turn.contentIntent).getSavedIntent());
        }
        two = table("player2");
        assertEquals(2, (int) two.tbMatchManager.getMatch().getNumberOfRounds());
        assertEquals(5, two.tbMatchManager.getPlayerCards().size());
        assertEquals("face-down cards to choose trump", 2, two.cardLayout4.getChildCount());
        CardView trump = two.cardView1;
        for (CardView card : new CardView[]{two.cardView3, two.cardView2, two.cardView1}) {
            if (!card.getParticipantCard().getCardDeckCard().getCard().getSuite().equals(Suite.CLUBS.name())) {
                trump = card;
            }
        }
        chooseTrump(two, trump);
        two.startGameButton.performClick();
        idle(3000);

        // player3 folds, unless clubs are trump; player1 exchanges nothing and playing starts.
        three = table("player3");
        if (two.tbMatchManager.getTrumpSuite().equals(Suite.CLUBS.name())) {
            assertEquals(View.INVISIBLE, three.foldButton.getVisibility());
            assertEquals(three.getString(R.string.folding_impossible_clubs_trump),
                    ((TextView) three.findViewById(R.id.text_not_fold_reason)).getText().toString());
            three.startGameButton.performClick();
        } else {
            assertEquals(View.VISIBLE, three.foldButton.getVisibility());
            three.foldButton.performClick();
        }
        idle(3000);
        one = table("player1");
        assertTrue(one.tbMatchManager.isTrumpDefined());
        assertEquals(View.VISIBLE, one.startGameButton.getVisibility());
        one.startGameButton.performClick();
        idle(3000);
        sent = TBMatchData.unpersist(table("player2").tbMatch.getData());
        assertTrue(sent.getMatch().getIsPlayingStarted());
        MatchParticipant seat2 = sent.getMatchParticipants().get(2);
        assertEquals(!two.tbMatchManager.getTrumpSuite().equals(Suite.CLUBS.name()), seat2.getFoldedRound());
        assertTrue(isMover(table("player2")));
    }

    /** Touches a card to choose its suit as trump, and confirms. */
    private static void chooseTrump(MultiplayerStart table, CardView card) {
        touch(card, MotionEvent.ACTION_DOWN);
        idle(0);
        dialogButton(table, "customDialog", R.id.button_positive).performClick();
        idle(2000);
    }

    /** The player whose table may play a card now. */
    private String mover() {
        String mover = null;
        for (String player : tables.keySet()) {
            if (isMover(table(player))) {
                assertNull("one table at a time", mover);
                mover = player;
            }
        }
        assertNotNull("a table's turn", mover);
        return mover;
    }

    /** Its turn in the play, with the cards not blocked. */
    private static boolean isMover(MultiplayerStart table) {
        return !table.isFinishing() && table.tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
                && table.tbMatchManager.isPlayingStarted() && table.tbmCardBlocker.getParent() == null;
    }

    /** Whether the card lies on the table in the middle. */
    private static boolean shows(MultiplayerStart table, CardView card) {
        Long id = card.getParticipantCard().getCardDeckCard().getCard().getId();
        for (int i = 0; i < table.tableRootView.getChildCount(); i++) {
            View view = table.tableRootView.getChildAt(i);
            if (view instanceof CardView && id.equals(((CardView) view).getParticipantCard().getCardDeckCard().getCard().getId())) {
                return true;
            }
        }
        return false;
    }

    private static CardDeckCard cardIn(RelativeLayout cardLayout) {
        return ((CardView) cardLayout.getChildAt(0)).getParticipantCard().getCardDeckCard();
    }

    private static int count(ViewGroup group, Class<?> type) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                count++;
            }
        }
        return count;
    }

    private MultiplayerStart table(String player) {
        return tables.get(player).get();
    }

    /** Signs the player in and opens a table for them, closing their earlier one. */
    private MultiplayerStart open(String player, Intent intent) {
        PlayGamesService.signIn(app, player);
        ActivityController<MultiplayerStart> earlier = tables.get(player);
        if (earlier != null && !earlier.get().isDestroyed()) {
            earlier.pause().stop().destroy();
        }
        ActivityController<MultiplayerStart> controller = Robolectric.buildActivity(MultiplayerStart.class, intent).setup();
        tables.put(player, controller);
        idle(2000);
        return controller.get();
    }

    /** Opens a table for the player and the match from the inbox. */
    private MultiplayerStart openFromInbox(String player) {
        MultiplayerStart table = open(player, null);
        table.findViewById(R.id.checkGamesButton).performClick();
        Intent inbox = shadowOf(table).getNextStartedActivityForResult().intent;
        PlayGamesActivity matches = Robolectric.buildActivity(PlayGamesActivity.class, inbox).setup().get();
        shadowOf((ListView) matches.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(table).receiveResult(inbox, shadowOf(matches).getResultCode(), shadowOf(matches).getResultIntent());
        idle(2000);
        return table;
    }

    private static View dialogButton(MultiplayerStart table, String tag, int id) {
        DialogFragment dialog = (DialogFragment) table.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().findViewById(id);
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
