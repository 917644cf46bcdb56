/*
 * Checks TBMatchManager's seat rules directly on player1's table in a four-seat match, changing
 * participant objects by hand instead of playing cards. Folding is switched on and off with
 * setFoldedRound, and after each change setScoreboards redraws the markers that countTagged counts
 * among rootView's direct children. Trick winning is checked with table cards built by tableCard,
 * whose winner is the participant that evaluateTableCards returns.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dao.model.Card;
import dao.model.CardDeckCard;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;
import dao.model.TableCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.model.TBMcomputerManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The seat rules of an online match of four, seen from player1's table, while the seat after
 * player1 folds: whose turn a turn counter names, who wins a trick, and the fold marker.
 */
@RunWith(RobolectricTestRunner.class)
public class TBMatchManagerTest extends OnlineTables {

    @Test
    public void aFoldedSeatCountsInTurnsTricksAndTheFoldMarker() {
        // Rows 0, 1 and 2 add three opponents, giving four seats.
        MultiplayerStart one = createMatch(0, 1, 2);
        TBMatchManager manager = one.tbMatchManager;
        List<MatchParticipant> seats = manager.getAllMatchParticipants();
        assertEquals(4, seats.size());
        // Counters run round the table in order, starting at 1 for seat 0; counter 5, for example,
        // is (5 - 1) % 4 = 0, back to seat 0.
        for (int counter = 1; counter <= 8; counter++) {
            assertEquals("turn " + counter, (counter - 1) % 4, manager.getSeatingPositionOfTurnTaker(counter));
        }

        // Seat 1 folds: its marker is shown once, however often the scoreboards are refreshed.
        seats.get(1).setFoldedRound(true);
        // Refreshing twice checks that a second refresh adds no second marker.
        manager.setScoreboards();
        manager.setScoreboards();
        ViewGroup root = (ViewGroup) one.findViewById(R.id.rootView);
        assertEquals(1, countTagged(root, TBMcomputerManager.FOLD_VIEW_LEFT));
        // With seat 1 folded, counter 2 still names seat 1, while counter 6 names seat 2.
        assertEquals(1, manager.getSeatingPositionOfTurnTaker(2));
        assertEquals(2, manager.getSeatingPositionOfTurnTaker(6));

        // Seat 2 leads, seats 3 and 0 follow in other suits, none of them trump: seat 2 keeps it.
        List<String> suits = new ArrayList<>();
        // Collects every suit except trump, so that no card in the trick can win by being trump.
        for (Suite suite : Suite.values()) {
            if (!suite.name().equals(manager.getTrumpSuite())) {
                suits.add(suite.name());
            }
        }
        List<TableCard> table = new ArrayList<>();
        // Seats 2, 3 and 0 play in that order; table.size() picks the first, second and third of
        // the collected suits, so each card has a different suit.
        for (int seat : new int[]{2, 3, 0}) {
            // Only seat 2 is flagged as holding the round's winning card; the flag is cleared on
            // the other two.
            seats.get(seat).setHasRoundWinningCard(seat == 2);
            table.add(tableCard(seats.get(seat), suits.get(table.size())));
        }
        // The winner returned must be the same participant object, not just an equal one.
        assertSame(seats.get(2), manager.evaluateTableCards(table));

        // Seat 1 plays again in the next round: its marker goes.
        seats.get(1).setFoldedRound(false);
        manager.setScoreboards();
        assertEquals(0, countTagged(root, TBMcomputerManager.FOLD_VIEW_LEFT));
    }

    /**
     * Every card is an ace with card and deck-card id 1, so only the suit and the participant set
     * on the card tell the trick's cards apart.
     */
    private static TableCard tableCard(MatchParticipant mp, String suite) {
        Card card = new Card(1L, suite, "ACE", false);
        CardDeckCard deckCard = new CardDeckCard();
        deckCard.setId(1L);
        deckCard.setCard(card);
        ParticipantCard participantCard = new ParticipantCard();
        participantCard.setId(mp.getId());
        participantCard.setMatchParticipant(mp);
        participantCard.setCardDeckCard(deckCard);
        TableCard tableCard = new TableCard();
        tableCard.setParticipantCard(participantCard);
        return tableCard;
    }

    /**
     * Counts only direct children of group.
     */
    private static int countTagged(ViewGroup group, String tag) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (tag.equals(group.getChildAt(i).getTag())) {
                count++;
            }
        }
        return count;
    }
}
