/*
 * Plays whole rounds against the computer and checks the scoreboard activity built from the intent
 * that ends each round. The first test checks a row per round, that back does not leave, and that
 * continue opens the next round of the same match. The second lowers every player's points to one
 * and keeps playing new matches until the player wins one, checking the winner dialog and that an
 * unpaid next level leads to premium. Because Game installs a process-wide crash handler, the
 * default handler is saved when each test instance is built and put back after every test.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dao.model.LevelDao;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.PointHistoryItem;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.MatchManager;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import java.util.List;

import static de.zalratec.zwanzigab.view.screen.GameTest.click;
import static de.zalratec.zwanzigab.view.screen.GameTest.defineTrumpWith;
import static de.zalratec.zwanzigab.view.screen.GameTest.dialogText;
import static de.zalratec.zwanzigab.view.screen.GameTest.dialogView;
import static de.zalratec.zwanzigab.view.screen.GameTest.idle;
import static de.zalratec.zwanzigab.view.screen.GameTest.open;
import static de.zalratec.zwanzigab.view.screen.GameTest.playRound;
import static de.zalratec.zwanzigab.view.screen.GameTest.startFromMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scoreboard Game opens at the end of each round, reached from the main menu: a row of points
 * per round, the winner of an ended match, continue, and "next level" for a match the player won.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardTest {

    /**
     * Read when the test instance is created, before any Game has run, so it holds the handler
     * that was in place before.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreCrashHandler() {
        // Game installs a process-wide handler that ends the process on any crash.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void roundEndShowsARowPerRoundAndContinueStartsTheNextRound() {
        Game game = startFromMenu("Anna");
        defineTrumpWith(game, game.cardView1);
        idle(600);
        game.startGameButton.performClick();
        // playRound returns the intent that opens the scoreboard; the game is already finishing.
        Intent intent = playRound(game, new GameTest.Refusals());
        assertTrue(game.isFinishing());
        List<MatchParticipant> participants = game.matchManager.getAllMatchParticipants();

        Scoreboard scoreboard = Robolectric.buildActivity(Scoreboard.class, intent).setup().get();
        assertEquals("Anna", scoreboard.textPlayerName.getText().toString());
        assertEquals(View.VISIBLE, scoreboard.layoutComp3.getVisibility());
        // round 0 holds the 20 points each player starts with
        assertEquals(2, scoreboard.scoreboardTable.getChildCount());
        for (int round = 0; round < 2; round++) {
            TableRow row = (TableRow) scoreboard.scoreboardTable.getChildAt(round);
            assertEquals(4, row.getChildCount());
            for (int seat = 0; seat < 4; seat++) {
                // Shown points are clamped at zero: a total of -3 shows as "0"; seat order follows
                // the participant list.
                int points = round == 0 ? 20 : Math.max(0, participants.get(seat).getTotalPoints());
                assertEquals(String.valueOf(points), ((TextView) row.getChildAt(seat)).getText().toString());
            }
        }
        assertEquals(View.GONE, scoreboard.nextLevelButton.getVisibility());
        // Back is ignored on the scoreboard; the activity must keep running.
        scoreboard.onBackPressed();
        assertFalse(scoreboard.isFinishing());

        // The continue button is only checked after a second of idling, once its delayed tasks
        // have run.
        idle(1000);
        assertEquals(View.VISIBLE, scoreboard.continueButton.getVisibility());
        assertEquals(scoreboard.getString(R.string.scoreboard_continue_button), scoreboard.continueButton.getText().toString());
        scoreboard.continueButton.performClick();
        assertTrue(scoreboard.isFinishing());
        Intent next = shadowOf(scoreboard).getNextStartedActivity();
        // The next round is still level 1, passed as the level-number extra.
        assertEquals(1, next.getIntExtra(LevelDao.Properties.LevelNumber.name, 0));
        Game nextRound = open(next);
        assertEquals(game.matchManager.getMatch().getId(), nextRound.matchManager.getMatch().getId());
        // Same match id, now in its second round.
        assertEquals(2, (int) nextRound.matchManager.getMatch().getNumberOfRounds());
        // the computer on seat 1 chose trump for the second round
        assertTrue(nextRound.matchManager.isTrumpDefined());
        assertTrue(nextRound.matchManager.getAllMatchParticipants().get(1).getIsTrumpDefiner());
    }

    /**
     * Each match is set to one point for every player, so the winner of the first trick wins it;
     * the player, choosing trump and leading, plays on until a match is won.
     */
    @Test
    public void wonMatchShowsTheWinnerAndNextLevelOpensThePremiumScreenUnpaid() {
        Game game = startFromMenu("Anna");
        // Up to 30 matches are tried, because the winner of a match is not known in advance.
        for (int match = 0; match < 30; match++) {
            MatchManager manager = game.matchManager;
            // Both the participant's total and its first point-history item are set to 1 and
            // written back, so the scoreboard's starting row agrees with the totals.
            for (MatchParticipant participant : manager.getAllMatchParticipants()) {
                participant.setTotalPoints(1);
                participant.update();
                PointHistoryItem start = participant.getPointHistoryItem_MatchParticipant().get(0);
                start.setPoints(1);
                game.getDaoSession().getPointHistoryItemDao().update(start);
            }
            // From the second match on, that dialog appears before trump is chosen and must be
            // dismissed first.
            if (match > 0) {
                // a later match offers hearts blind through an ad; the player declines
                click(game, "customAdHeartsBlindDialog", R.id.button_negative);
            }
            // Trump is chosen with an ace among the first three cards if there is one (the last
            // ace found); otherwise the first card.
            CardView trump = game.cardView1;
            for (CardView card : new CardView[]{game.cardView1, game.cardView2, game.cardView3}) {
                if (card.getParticipantCard().getCardDeckCard().getCard().getValue().equals("ACE")) {
                    trump = card;
                }
            }
            defineTrumpWith(game, trump);
            idle(600);
            game.startGameButton.performClick();
            Intent intent = playRound(game, new GameTest.Refusals());

            // Read from the manager of the match just played, before the game is replaced below.
            MatchParticipant winner = manager.getWinnerMatchParticipants().get(0);
            Scoreboard scoreboard = Robolectric.buildActivity(Scoreboard.class, intent).setup().get();
            assertEquals(winner.getPlayer().getPlayerName(), dialogText(scoreboard, "customDialog", R.id.dialog_title));
            // The message states that the match was won in one round.
            assertEquals(String.format(scoreboard.getString(R.string.wins_the_game_in), "1"),
                    dialogText(scoreboard, "customDialog", R.id.dialog_message));
            // a plain message: OK alone
            assertEquals(View.GONE, dialogView(scoreboard, "customDialog", R.id.button_positive).getVisibility());
            assertEquals(View.GONE, dialogView(scoreboard, "customDialog", R.id.button_negative).getVisibility());
            click(scoreboard, "customDialog", R.id.button_ok);
            // After a match has ended, continue is labelled as a new game.
            assertEquals(scoreboard.getString(R.string.new_game), scoreboard.continueButton.getText().toString());

            if (winner.getPlayer().getIsComputer()) {
                assertEquals(View.GONE, scoreboard.nextLevelButton.getVisibility());
                idle(1000);
                scoreboard.continueButton.performClick();
                // The game is replaced, so the next pass of the loop works on the new match.
                game = open(shadowOf(scoreboard).getNextStartedActivity());
                // a lost match is played again as a new match of the same level
                assertFalse(manager.getMatch().getId().equals(game.matchManager.getMatch().getId()));
                assertEquals(1, (int) game.matchManager.getMatch().getLevel().getLevelNumber());
            } else {
                assertEquals(View.VISIBLE, scoreboard.nextLevelButton.getVisibility());
                scoreboard.nextLevelButton.performClick();
                assertTrue(scoreboard.isFinishing());
                Intent premium = shadowOf(scoreboard).getNextStartedActivity();
                assertEquals(PremiumActivation.class.getName(), premium.getComponent().getClassName());
                assertEquals("levels", premium.getStringExtra("featureIntent"));
                // The premium intent carries the id of the match just won.
                assertEquals((long) manager.getMatch().getId(), premium.getLongExtra(MatchDao.Properties.Id.name, 0));
                // The test ends at the player's first win.
                return;
            }
        }
        // Reached only if the computers won all 30 matches.
        fail("the player won none of 30 matches");
    }
}
