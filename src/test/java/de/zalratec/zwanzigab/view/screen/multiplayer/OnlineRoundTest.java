/*
 * Plays one whole round of a three-player online match on three tables, checking each step from
 * the acting table and from the others through the OnlineTables helpers. The test moves in strict
 * order: trump and exchange by the definer, the other seats joining from the inbox, fifteen plays
 * picked by mover(), the scoreboard opened under the ender's account, and round 2 dealt to
 * player2. The match data each table sends is read back with TBMatchData.unpersist to check what
 * reached the server. shows, cardIn and count look only at the direct children of the views they
 * are given.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dao.model.CardDeckCard;
import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.view.CardTrickWinnerIndicator;
import de.zalratec.zwanzigab.view.CardView;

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
public class OnlineRoundTest extends OnlineTables {

    @Test
    public void aRoundIsPlayedSeatBySeatAndTheNextIsDealt() {
        // player1 creates a match with player2 and player3 and is the trump definer of round 1.
        MultiplayerStart one = createMatch(0, 1);
        // There are five card layouts, one for each card of a five-card hand.
        assertEquals(5, one.allCardLayouts.size());
        assertEquals("face-down cards to choose trump", 2, one.cardLayout4.getChildCount());

        chooseTrump(one, one.cardView1);
        // The trump suit is taken from the touched card's own suit.
        assertEquals(one.cardView1.getParticipantCard().getCardDeckCard().getCard().getSuite(),
                one.tbMatchManager.getTrumpSuite());
        // A view tagged SuiteViewTag appears on the table once trump is set.
        assertNotNull(one.tableRootView.findViewWithTag("SuiteViewTag"));
        // The trump definer exchanges the first card.
        CardDeckCard exchanged = one.cardView1.getParticipantCard().getCardDeckCard();
        // ACTION_DOWN alone, with no ACTION_UP, marks the card for exchange instead of playing it.
        touch(one.cardView1, MotionEvent.ACTION_DOWN);
        // The exchange marker is added to the card's layout as a second child.
        assertEquals("exchange marker", 2, one.cardLayout1.getChildCount());
        one.startGameButton.performClick();
        idle(2000);
        // After start, the marked card has been replaced by a newly dealt card with a different
        // deck-card id.
        assertNotEquals(exchanged.getId(), cardIn(one.cardLayout1).getId());

        // The others join when the turn reaches them; the first sees the match information.
        MultiplayerStart two = openFromInbox("player2");
        // The trump chosen on player1's table reaches player2 through the match data.
        assertEquals(one.tbMatchManager.getTrumpSuite(), two.tbMatchManager.getTrumpSuite());
        dialogButton(two, "customDialogMatchInfo", R.id.button_ok).performClick();
        idle(0);
        two.startGameButton.performClick();
        idle(3000);
        // player3 is not expected to see the match information dialog, so its start button is
        // clicked directly.
        MultiplayerStart three = openFromInbox("player3");
        three.startGameButton.performClick();
        idle(3000);
        // Reads the data player1's table holds, which by now includes the other seats' turns.
        TBMatchData sent = TBMatchData.unpersist(one.tbMatch.getData());
        // Participant 0 is player1, the only seat that marked a card for exchange.
        assertEquals(1, (int) sent.getMatchParticipants().get(0).getCardsExchangedRound());
        assertTrue(sent.getMatch().getIsPlayingStarted());

        // Fifteen cards, seat by seat: the trump definer leads.
        assertTrue(isMover(one));
        // Makes sure the rule-breaking tap is tried only once in the whole round, on the first
        // table that holds a card the rules forbid.
        boolean refused = false;
        // Fifteen plays are five cards for each of three seats.
        for (int play = 1; play <= 15; play++) {
            String mover = mover();
            MultiplayerStart table = table(mover);
            if (play == 15 && !mover.equals("player2")) {
                // The players share this install's note that the round's scoreboard was seen, so
                // only the seat that ends the round sees it: the next trump definer is away then
                // and gets the turn as a notification.
                tables.get("player2").pause();
            }
            // card ends up as the last compliant card in the hand; non-compliant cards are only
            // used for the one refusal check.
            CardView card = null;
            for (RelativeLayout layout : table.allCardLayouts) {
                CardView inHand = (CardView) layout.getChildAt(0);
                if (table.tbMatchManager.isPlayersCardCompliantWithRules(inHand.getParticipantCard())) {
                    card = inHand;
                } else if (!refused) {
                    // A card against the rules stays in the hand.
                    tap(inHand);
                    // A refused card stays in its own layout, and the same table keeps the turn.
                    assertSame(layout, inHand.getParent());
                    assertTrue(isMover(table));
                    refused = true;
                }
            }
            // At least one card in a hand must pass the rule check, or card would still be null
            // here.
            tap(card);
            // 600 ms is long enough for the card to appear on the other tables but short enough
            // that the trick has not been cleared.
            idle(600);
            // Every third play completes a trick, after which the middle is cleared; so only plays
            // 1, 2, 4, 5 and so on check the other tables.
            if (play % 3 != 0) {
                for (String other : tables.keySet()) {
                    if (!other.equals(mover)) {
                        assertTrue(other + " shows the card of " + mover, shows(table(other), card));
                    }
                }
            }
            // The rest of the wait lets the trick resolve and passes the turn on.
            idle(5000);
            // After the first trick, player1's button opens TBMatchLastTrick with that trick.
            if (play == 3) {
                // The last trick, seen from player1's seat.
                one.fab.performClick();
                TBMatchLastTrick lastTrick = Robolectric.buildActivity(TBMatchLastTrick.class,
                        shadowOf(app).getNextStartedActivity()).setup().get();
                ViewGroup trick = (ViewGroup) lastTrick.findViewById(R.id.rootView);
                // The last trick shows three cards, one for each seat, and one winner indicator.
                assertEquals(3, count(trick, CardView.class));
                assertEquals(1, count(trick, CardTrickWinnerIndicator.class));
            }
        }

        // The seat that played the last card sees the round's scoreboard and goes back to the match.
        String ender = null;
        // The ender is the table that closed itself to show the scoreboard.
        for (String player : tables.keySet()) {
            if (table(player).isFinishing()) {
                ender = player;
            }
        }
        Intent scoreboard = shadowOf(app).getNextStartedActivity();
        assertEquals(TBMscoreboard.class.getName(), scoreboard.getComponent().getClassName());
        // The scoreboard is built under the ender's account, since it was their table that started
        // it.
        PlayGamesService.signIn(app, ender);
        TBMscoreboard board = Robolectric.buildActivity(TBMscoreboard.class, scoreboard).setup().get();
        // The names row has one column for each of the three players.
        assertEquals(3, ((TableRow) ((TableLayout) board.findViewById(R.id.tbm_scoreboard_names)).getChildAt(0)).getChildCount());
        TableLayout rounds = (TableLayout) board.findViewById(R.id.tbm_scoreboard_table);
        // There is one row for the start points and one for round 1, which is all that has been
        // played.
        assertEquals("start points and round 1", 2, rounds.getChildCount());
        assertEquals("20", ((TextView) ((TableRow) rounds.getChildAt(0)).getChildAt(0)).getText().toString());
        board.findViewById(R.id.tbm_continue_button).performClick();
        // Continue leads back to MultiplayerStart with the match data, reopening the ender's
        // table.
        MultiplayerStart back = open(ender, shadowOf(board).getNextStartedActivity());

        // Round 2 is dealt for its trump definer, player2, who opens the turn.
        if (!ender.equals("player2")) {
            // The ender's table sees that the turn is someone else's, namely player2, the next
            // definer.
            assertEquals(TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, back.tbMatch.getTurnStatus());
            openFromNotification("player2");
        }
        two = table("player2");
        // The match now counts two rounds.
        assertEquals(2, (int) two.tbMatchManager.getMatch().getNumberOfRounds());
        // Round 2 gives player2 a new hand of five cards.
        assertEquals(5, two.tbMatchManager.getPlayerCards().size());
        assertEquals("face-down cards to choose trump", 2, two.cardLayout4.getChildCount());
        CardView trump = two.cardView1;
        // Goes through cardView3, then 2, then 1, and the last card that is not clubs wins. For
        // example, with card1 clubs, card2 hearts and card3 spades, card2 is chosen. If all three
        // are clubs, cardView1 stays.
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
        // With clubs as trump, folding is not allowed: the fold button is hidden and a reason is
        // shown.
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
        // player1 sees trump already set and only confirms, exchanging nothing.
        assertTrue(one.tbMatchManager.isTrumpDefined());
        assertEquals(View.VISIBLE, one.startGameButton.getVisibility());
        one.startGameButton.performClick();
        idle(3000);
        // player2's table has received every seat's turn, so its data shows what was sent last.
        sent = TBMatchData.unpersist(table("player2").tbMatch.getData());
        assertTrue(sent.getMatch().getIsPlayingStarted());
        // The participant at index 2 is taken to be player3.
        MatchParticipant seat2 = sent.getMatchParticipants().get(2);
        // player3 has folded exactly when trump is not clubs.
        assertEquals(!two.tbMatchManager.getTrumpSuite().equals(Suite.CLUBS.name()), seat2.getFoldedRound());
        // player2 defined trump, so player2 leads round 2.
        assertTrue(isMover(table("player2")));
    }

    /** The player whose table may play a card now. */
    private String mover() {
        // Fails if two tables can play at once, and also if none can.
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

    /** Whether the card lies on the table in the middle. */
    private static boolean shows(MultiplayerStart table, CardView card) {
        // Cards are matched by card id, not by view identity, because each table draws its own
        // CardView for the same card.
        Long id = card.getParticipantCard().getCardDeckCard().getCard().getId();
        for (int i = 0; i < table.tableRootView.getChildCount(); i++) {
            View view = table.tableRootView.getChildAt(i);
            if (view instanceof CardView && id.equals(((CardView) view).getParticipantCard().getCardDeckCard().getCard().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Child 0 of a card layout is the card; a second child would be the exchange marker.
     */
    private static CardDeckCard cardIn(RelativeLayout cardLayout) {
        return ((CardView) cardLayout.getChildAt(0)).getParticipantCard().getCardDeckCard();
    }

    /**
     * Counts only direct children of group, not views nested deeper.
     */
    private static int count(ViewGroup group, Class<?> type) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                count++;
            }
        }
        return count;
    }
}
