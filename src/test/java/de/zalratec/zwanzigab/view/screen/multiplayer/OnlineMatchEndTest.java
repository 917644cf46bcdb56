/*
 * Plays two-player online matches to their end through the shared OnlineTables helpers, then
 * checks what each seat can do with the ended match and with its rematch. playUntilTheMatchEnds
 * alternates the trump definer by round parity and returns the seat that holds the turn at the
 * end. The tests then reach each player's table through the tables map, which open and
 * openFromInbox keep current. Every click is followed by idle so that posted server replies and
 * delayed UI steps have run before the next assertion. assertNoSpinner checks every dialog shown
 * during the test for a ProgressDialog that is still open.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.view.CardView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end of an online match between two local players, who share the stand-in game server and
 * sign in in turn, each on a table (MultiplayerStart) of their own: rounds are played until a
 * player's points reach zero, the player whose turn it is then reports the match finished and is
 * offered a rematch, whether they reopen it from the scoreboard, the notification or the match
 * list; in the rematch the other player leaves during their turn, and the first cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchEndTest extends OnlineTables {

    @Test
    public void anEndedMatchIsFinishedRematchedLeftAndCancelled() {
        // With true, the last round's ender goes back to the match and the turn holder reopens it,
        // so the rematch question is already showing here.
        String turnHolder = playUntilTheMatchEnds(true);

        // The player whose turn it is has finished the ended match, which can then be rematched.
        AlertDialog rematch = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the rematch question", rematch.isShowing());
        assertEquals(app.getString(R.string.rematch_question), shadowOf(rematch).getMessage().toString());
        // The positive button accepts the rematch, which starts a new match at once.
        rematch.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
        MultiplayerStart first = table(turnHolder);
        // The rematch counts as the second match of this pairing, so this assertion shows that the
        // table switched to the new match.
        assertEquals(2, first.tbMatch.getMatchNumber());
        // Two face-down cards in cardLayout4 mean the rematch's first round waits for trump to be
        // chosen.
        assertEquals("face-down cards to choose trump", 2, first.cardLayout4.getChildCount());
        // Finishing and rematching each go through the server; every spinner they opened must have
        // been dismissed by now.
        assertNoSpinner();

        // In the rematch the other player leaves during their turn, which comes back to the first.
        chooseTrump(first, first.cardView1);
        first.startGameButton.performClick();
        idle(3000);
        // With two players, the other seat is whichever id is not the turn holder.
        MultiplayerStart second = openFromInbox(turnHolder.equals("player1") ? "player2" : "player1");
        // A player opening a match for the first time is shown the match information dialog, which
        // must be dismissed before the table can be used.
        dialogButton(second, "customDialogMatchInfo", R.id.button_ok).performClick();
        idle(0);
        // The same match id shows that the inbox's first entry is the rematch and not the ended
        // match.
        assertEquals(first.tbMatch.getMatchId(), second.tbMatch.getMatchId());
        // button() fails unless exactly one view in gameplay_layout carries this text.
        button(second, R.string.mp_leave_match).performClick();
        idle(2000);
        assertEquals(app.getString(R.string.left_match), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the second player gone, the turn can only be back with the first player, who
        // remains in the match.
        assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN, first.tbMatch.getTurnStatus());

        // The first player cancels the rematch and is back in the lobby.
        button(first, R.string.mp_cancel_match).performClick();
        idle(2000);
        assertEquals(app.getString(R.string.canceled_match), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // matchup_layout is the lobby view, so seeing it shows that cancelling left the match
        // screen.
        assertEquals(View.VISIBLE, first.findViewById(R.id.matchup_layout).getVisibility());
    }

    /**
     * Both players' tables were closed when the match ended; the other player opens it from the
     * match list first and is back in the lobby, then the player whose turn it is finishes it.
     */
    @Test
    public void anEndedMatchOpenedFromTheMatchListIsFinishedByTheTurnHolder() {
        // With false, the loop stops at the scoreboard that names the winner, without continuing,
        // so neither player has the match open.
        String turnHolder = playUntilTheMatchEnds(false);

        // The other player does not hold the turn, so opening the ended match cannot finish it.
        MultiplayerStart other = openFromInbox(turnHolder.equals("player1") ? "player2" : "player1");
        assertTrue(other.isFinishing());
        // The table closes and starts a fresh MultiplayerStart, which is the lobby.
        assertEquals(MultiplayerStart.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // The match is still active because only the turn holder has finished it so far.
        assertEquals(TurnBasedMatch.MATCH_STATUS_ACTIVE, other.tbMatch.getStatus());

        openFromInbox(turnHolder);
        // The turn holder gets the rematch question straight from the match list, as in the first
        // test.
        AlertDialog rematch = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the rematch question", rematch.isShowing());
        assertEquals(app.getString(R.string.rematch_question), shadowOf(rematch).getMessage().toString());
    }

    /** A finish the server refuses, here because the turn has passed on, closes its spinner. */
    @Test
    public void aRefusedFinishClosesItsSpinner() {
        // Row 0 is the only opponent, so this is a two-player match with player1 as trump definer.
        MultiplayerStart one = createMatch(0);
        chooseTrump(one, one.cardView1);
        // Starting passes the turn on, so player1 no longer holds it when it tries to finish.
        one.startGameButton.performClick();
        idle(3000);

        // Called directly because no finish button is meant to be reachable here; the server
        // refuses the request.
        one.onFinishClicked();
        // idle(0) runs the refusal's callback without moving the clock, so the spinner must close
        // in that same callback.
        idle(0);
        assertNoSpinner();
    }

    private static void assertNoSpinner() {
        // getShownDialogs also lists dialogs that have since closed, which is why each one must
        // also be checked with isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a spinner left open", dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /**
     * Plays rounds from a match's creation until a scoreboard names the winner, and returns the
     * player whose turn it then is. After each round the seat that played the last card sees the
     * scoreboard; with backToTheMatch, also after the last round, it goes back to the match and the
     * player whose turn it is reopens it, from there or from the notification.
     */
    private String playUntilTheMatchEnds(boolean backToTheMatch) {
        // The return value is not needed; player1's table is stored in tables.
        createMatch(0);

        // Rounds until a scoreboard names the winner; the trump definer takes hearts where they can.
        String turnHolder = null;
        // board stays null until the first round's scoreboard is built, so the loop condition
        // checks the winner text only after that.
        TBMscoreboard board = null;
        for (int round = 1; board == null
                || board.findViewById(R.id.text_tbm_scoreboard_winner).getVisibility() != View.VISIBLE; round++) {
            // Caps the loop at 20 rounds so that a match that never ends fails the test instead of
            // looping forever.
            assertTrue("the match ends", round <= 20);
            // Odd rounds are defined by player1 and even rounds by player2; in round 2, for
            // example, player2 is the definer and player1 is the other.
            String definer = round % 2 == 1 ? "player1" : "player2";
            String other = round % 2 == 1 ? "player2" : "player1";
            MultiplayerStart table = table(definer);
            // By default the second face-down card is chosen; a hearts card in the hand replaces
            // it.
            View trump = table.cardLayout4.getChildAt(1);
            // Each hearts card found overwrites trump, so the last hearts card among the three is
            // the one chosen.
            for (CardView card : new CardView[]{table.cardView1, table.cardView2, table.cardView3}) {
                if (card.getParticipantCard().getCardDeckCard().getCard().getSuite().equals(Suite.HEARTS.name())) {
                    trump = card;
                }
            }
            chooseTrump(table, trump);
            table.startGameButton.performClick();
            idle(3000);
            // Only in round 1 has the other player not opened the match yet; in later rounds their
            // table is still open from the round before.
            if (round == 1) {
                openFromInbox(other);
                dialogButton(table(other), "customDialogMatchInfo", R.id.button_ok).performClick();
                idle(0);
            }
            table(other).startGameButton.performClick();
            idle(3000);

            // Ten plays are five cards for each of the two seats.
            for (int play = 1; play <= 10; play++) {
                // If player1's table cannot move, player2 is taken, and the next line checks that
                // player2's table really can.
                String mover = isMover(table("player1")) ? "player1" : "player2";
                assertTrue(isMover(table(mover)));
                if (play == 10 && !mover.equals(other)) {
                    // The players share this install's note that the round's scoreboard was seen, so
                    // only the seat that ends the round sees it: the next trump definer is away then
                    // and gets the turn as a notification.
                    tables.get(other).pause();
                }
                // Each layout holds its card as child 0; the first card the rule check allows is
                // played and the search stops.
                for (RelativeLayout layout : table(mover).allCardLayouts) {
                    CardView card = (CardView) layout.getChildAt(0);
                    if (table(mover).tbMatchManager.isPlayersCardCompliantWithRules(card.getParticipantCard())) {
                        tap(card);
                        break;
                    }
                }
                // Five seconds let the trick resolve and the turn reach the next seat before the
                // next mover is looked up.
                idle(5000);
            }

            // The table that played the last card closes itself to open the scoreboard, which is
            // how the ender is found.
            String ender = table("player1").isFinishing() ? "player1" : "player2";
            // The scoreboard is built under the ender's account, since it was their table that
            // started it.
            PlayGamesService.signIn(app, ender);
            board = Robolectric.buildActivity(TBMscoreboard.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The next round's definer is this round's other player, so after the final round that
            // seat holds the turn.
            turnHolder = other;
            if (!backToTheMatch && board.findViewById(R.id.text_tbm_scoreboard_winner).getVisibility() == View.VISIBLE) {
                break;
            }
            // Continue starts MultiplayerStart again with the match data, which open uses to
            // rebuild the ender's table.
            board.findViewById(R.id.tbm_continue_button).performClick();
            open(ender, shadowOf(board).getNextStartedActivity());
            // When the ender was not the other player, the other player's table was paused and the
            // turn reached them as a notification.
            if (!ender.equals(other)) {
                openFromNotification(other);
            }
        }
        // The loop runs at least once, so turnHolder has always been set by this point.
        return turnHolder;
    }

    /** The table's button with this text. */
    private static Button button(MultiplayerStart table, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Only gameplay_layout is searched, so buttons with the same text elsewhere on the table
        // are not counted.
        table.findViewById(R.id.gameplay_layout).findViewsWithText(found, table.getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (Button) found.get(0);
    }
}
