/*
 * Plays matches end to end: each test enters Game from the main menu, touches card views and
 * dialog buttons with synthetic motion events, and advances the main looper by fixed times so the
 * game's posted and delayed steps run. After each trick and round, the test checks MatchManager
 * state and the stored DAO records against rules it works out itself from the dealt cards:
 * following suit, trick deductions and round bonuses. Rounds are chained by taking the intent Game
 * starts when a round ends, building Scoreboard from it and continuing into the next Game. The
 * static helpers are package-visible so that other screen tests can drive the game the same way.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dao.model.Card;
import dao.model.CardDeck;
import dao.model.CardDeckCard;
import dao.model.LastTrickCard;
import dao.model.LastTrickCardDao;
import dao.model.LevelDao;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;
import dao.model.PointHistoryItem;
import dao.model.PointHistoryItemDao;
import dao.model.TableCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.model.MatchManager;
import de.zalratec.zwanzigab.view.CardExchange;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.DownCardView;
import de.zalratec.zwanzigab.view.help.ArrowView;
import de.zalratec.zwanzigab.view.help.HelpViewText;
import de.zalratec.zwanzigab.view.materials.PlayerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A match against the computers, started from the main menu and played through Game's own views:
 * the hand card1..card5, the start and fold buttons and the dialogs. The cards are dealt at random,
 * so the rules are checked on whatever was dealt.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Captured when the test instance is created, before any Game runs, so the original handler
     * can be put back.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Runs after every test, failed ones included, so the handler Game installs does not carry
     * over into later tests in the same JVM.
     */
    @After
    public void restoreCrashHandler() {
        // Game installs a process-wide handler that ends the process on any crash.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void matchAgainstTheComputersIsPlayedFromTheMainMenuUntilAPlayerReachesZero() throws Exception {
        Game game = startFromMenu("Anna");
        MatchManager manager = game.matchManager;
        // In the first round the player is expected to define trump, so the test starts with the
        // trump choice.
        assertTrue(manager.getNonCompMatchParticipant().getIsTrumpDefiner());
        RelativeLayout card4 = (RelativeLayout) game.findViewById(R.id.card4);
        // The fourth slot stacks a covered card view at child 1 over the card at child 0, which is
        // the child hand() reads.
        assertTrue(card4.getChildAt(1) instanceof DownCardView);

        // trump: the first card is declined, the covered fourth card taken
        touch(game.cardView1);
        // Declining the offered first card must leave trump undefined, so the covered card can
        // still be chosen.
        click(game, "customDialog", R.id.button_negative);
        assertFalse(manager.isTrumpDefined());
        touch(card4.getChildAt(1));
        assertEquals(game.getString(R.string.question_fourth_card_trump),
                dialogText(game, "customDialog", R.id.dialog_message));
        click(game, "customDialog", R.id.button_positive);
        // Gives the game's delayed steps after the confirmation time to run before its state is
        // read.
        idle(600);
        assertTrue(manager.isTrumpDefined());
        // Index 3 is the fourth card, so trump becomes that card's suit.
        assertEquals(manager.getPlayerCards().get(3).getCardDeckCard().getCard().getSuite(), manager.getTrumpSuite());
        // The covered view is removed once the card is taken, leaving only the card itself in the
        // slot.
        assertEquals(1, card4.getChildCount());
        assertEquals(View.VISIBLE, game.startGameButton.getVisibility());
        assertEquals(View.INVISIBLE, game.foldButton.getVisibility());

        // exchange: the second card is marked, the third marked and unmarked again
        int limit = manager.getMatch().getLevel().getNumberOfExchangeCards(game, null);
        List<Integer> toExchange = new ArrayList<>();
        // Seats 1 to 3 are the computers, so seat s maps to toExchange index s - 1; seat 0 is the
        // player.
        for (List<ParticipantCard> stack : manager.getAllPlayersCardStacks().subList(1, 4)) {
            toExchange.add(Math.min(limit, countNot(stack, manager.getTrumpSuite())));
        }
        // Four hands of five cards use deck indexes 0 to 19, so index 20 is the first card handed
        // out in the exchange.
        CardDeckCard next = manager.getCardDeck().getCardDeckCards(manager.getMatch()).get(20);
        touch(game.cardView2);
        touch(game.cardView3);
        // Touching the overlay on the third card unmarks it again, so only the second card is
        // exchanged.
        touch(((RelativeLayout) game.findViewById(R.id.card3)).getChildAt(1));
        // A marked card carries a CardExchange overlay as child 1.
        assertTrue(((RelativeLayout) game.findViewById(R.id.card2)).getChildAt(1) instanceof CardExchange);
        assertEquals(1, ((RelativeLayout) game.findViewById(R.id.card3)).getChildCount());
        // The start button carries out the exchange: the player's second card must now be deck
        // card 20.
        game.startGameButton.performClick();
        assertEquals((long) next.getId(), manager.getPlayerCards().get(1).getCardDeckCardId());
        int exchanged = 0;
        for (MatchParticipant computer : manager.getAllMatchParticipants().subList(1, 4)) {
            assertEquals(toExchange.get(computer.getSeatingPosition() - 1), computer.getCardsExchangedRound());
            exchanged += computer.getCardsExchangedRound();
        }
        // The player's one exchange took index 20, and each computer's exchanges draw further
        // cards, so computers exchanging 3, 1 and 2 leave the next index at 27.
        assertEquals(21 + exchanged, (int) manager.getCardDeck().getIndexOfNextCardForExchange());

        // rounds until the match ends; the player folds once where the level allows it
        boolean folded = false;
        // One counter shared by all rounds, so the end of the match can check that the follow-suit
        // rule was refused at least once.
        Refusals refusals = new Refusals();
        Intent scoreboard = playRound(game, refusals);
        while (true) {
            checkRoundPoints(game);
            long matchId = manager.getMatch().getId();
            // The scoreboard intent carries the match id under the name of the DAO's Id property.
            assertEquals(matchId, scoreboard.getLongExtra(MatchDao.Properties.Id.name, 0));
            // The loop ends only once the stored match is marked ended, not when a single round
            // ends.
            if (game.getDaoSession().getMatchDao().load(matchId).getIsEnded()) {
                break;
            }
            game = nextRound(scoreboard);
            manager = game.matchManager;
            // In later rounds a computer may define trump, so the player chooses only when the
            // role is theirs, always by accepting the first card.
            if (manager.getNonCompMatchParticipant().getIsTrumpDefiner()) {
                defineTrumpWith(game, game.cardView1);
            }
            idle(600);
            // Folds at most once per match, and only in a round that shows the fold button.
            if (!folded && game.foldButton.getVisibility() == View.VISIBLE) {
                folded = true;
                game.foldButton.performClick();
                // game is reassigned in the loop and so cannot be captured by the lambda; this
                // final copy can.
                final Game folding = game;
                // Folding ends the round without play, so Game finishes and the scoreboard intent
                // can be read at once without calling playRound.
                StoredMatches.waitFor(() -> folding.isFinishing());
                assertTrue(manager.getNonCompMatchParticipant().getFoldedRound());
                scoreboard = shadowOf(game).getNextStartedActivity();
            } else {
                game.startGameButton.performClick();
                scoreboard = playRound(game, refusals);
            }
        }
        assertTrue(folded);
        assertTrue(refusals.count > 0);

        // A finished match must have exactly one winner at zero points or below, and the match's
        // human-won flag must agree with whether that winner is a person.
        List<MatchParticipant> winners = manager.getWinnerMatchParticipants();
        assertEquals(1, winners.size());
        assertTrue(winners.get(0).getTotalPoints() <= 0);
        assertEquals(!winners.get(0).getPlayer().getIsComputer(), manager.getMatch().getIsWonByHumanPlayer());
    }

    @Test
    public void levelLimitsTheExchangeAndForbidsFolding() {
        // Only the side effects are wanted: the player is created and a first match started, so
        // level 8 below opens as a further match.
        startFromMenu("Anna");
        // level 8 (opened with the level extra Scoreboard passes) allows three exchanges and no
        // folding
        Intent level8 = new Intent(RuntimeEnvironment.getApplication(), Game.class)
                .putExtra(LevelDao.Properties.LevelNumber.name, 8);
        Game game = open(level8);
        // a second match offers hearts blind through an ad; the player declines
        click(game, "customAdHeartsBlindDialog", R.id.button_negative);
        defineTrumpWith(game, game.cardView1);
        idle(600);
        // The first three touches mark cards; the fourth goes past the level's limit of three and
        // is refused with a toast naming it.
        for (CardView card : new CardView[]{game.cardView1, game.cardView2, game.cardView3, game.cardView4}) {
            touch(card);
        }
        assertEquals(String.format(game.getString(R.string.card_exchange_impossible_level_restriction), "3"), latestToast());
        // The refused fourth card gets no CardExchange overlay, so its slot keeps one child.
        assertEquals(1, ((RelativeLayout) game.findViewById(R.id.card4)).getChildCount());
        game.startGameButton.performClick();

        // Plays out the first round so that the next round, where folding could be offered, can be
        // checked under the same level.
        game = nextRound(playRound(game, new Refusals()));
        assertEquals(8, (int) game.matchManager.getMatch().getLevel().getLevelNumber());
        idle(600);
        assertEquals(View.INVISIBLE, game.foldButton.getVisibility());
        TextView reason = (TextView) game.findViewById(R.id.text_not_fold_reason);
        assertEquals(View.VISIBLE, reason.getVisibility());
        // Instead of the fold button, the reason text shows the level restriction.
        assertEquals(game.getString(R.string.folding_impossible_level_restriction), reason.getText().toString());
    }

    @Test
    public void foldIsNoLongerOfferedOnceTheRoundHasStarted() {
        Game game = startFromMenu("Anna");
        defineTrumpWith(game, game.cardView1);
        idle(600);
        game.startGameButton.performClick();
        Intent scoreboard = playRound(game, new Refusals());
        // a later round in which the player may fold
        for (int round = 2; round < 10; round++) {
            game = nextRound(scoreboard);
            if (game.matchManager.getNonCompMatchParticipant().getIsTrumpDefiner()) {
                defineTrumpWith(game, game.cardView1);
            }
            idle(600);
            if (game.foldButton.getVisibility() == View.VISIBLE) {
                break;
            }
            game.startGameButton.performClick();
            scoreboard = playRound(game, new Refusals());
        }
        // the fold button and the help's own one
        assertEquals(2, shownFoldButtons(game, game.rootView));
        // Starting the round must hide both fold buttons, including the one inside the help.
        game.startGameButton.performClick();
        assertEquals(0, shownFoldButtons(game, game.rootView));
    }

    @Test
    public void theHelpSwitchShowsAndTurnsOffTheHelpOnScreen() {
        Game game = startFromMenu("Anna");
        // the trump help is up; a request for the trick help meanwhile adds nothing
        game.helpManager.setPlayCardOnTableHelp();
        Switch helpSwitch = null;
        // The switch is found by type among the root's direct children; if there were several, the
        // last one would be kept.
        for (int i = 0; i < game.rootView.getChildCount(); i++) {
            if (game.rootView.getChildAt(i) instanceof Switch) {
                helpSwitch = (Switch) game.rootView.getChildAt(i);
            }
        }
        // Lets the layout pass run so the switch has a real height.
        idle(100);
        // laid out as high as its label needs
        int height = helpSwitch.getHeight();
        // Measured again with its own width and no height limit, the switch reports the height its
        // label needs, which the laid-out height must match.
        helpSwitch.measure(View.MeasureSpec.makeMeasureSpec(helpSwitch.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(helpSwitch.getMeasuredHeight(), height);

        helpSwitch.performClick();
        for (int i = 0; i < game.rootView.getChildCount(); i++) {
            View child = game.rootView.getChildAt(i);
            // The class name in the message names whichever help view remained after the switch
            // was turned off.
            assertFalse(child.getClass().getSimpleName(), child instanceof ArrowView || child instanceof HelpViewText);
        }
        // The switch must also store help as off, not only clear the screen.
        assertFalse(game.matchManager.getPreferences().isHelpOn());
    }

    /** The score label and the points below it, each on its own line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playerInfoWritesThePointsBelowTheLabel() {
        Bitmap drawn = draw(new PlayerInfo(RuntimeEnvironment.getApplication()), 300, 120);
        // The bottom-right corner is taken as the background colour.
        int background = drawn.getPixel(299, 119);
        boolean secondLine = false;
        // Any pixel in this box that differs from the background counts as drawn text on the
        // second line.
        for (int x = 15; x < 60; x++) {
            for (int y = 20; y < 32; y++) {
                secondLine |= drawn.getPixel(x, y) != background;
            }
        }
        assertTrue(secondLine);
    }

    /**
     * Recurses through nested groups and counts shown buttons with the fold text; isShown is false
     * when any ancestor is hidden, so buttons inside a hidden help are not counted.
     */
    private static int shownFoldButtons(Game game, ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                count += shownFoldButtons(game, (ViewGroup) child);
            } else if (child instanceof Button && child.isShown()
                    && ((Button) child).getText().toString().equals(game.getString(R.string.fold_this_round))) {
                count++;
            }
        }
        return count;
    }

    // --------------------------------------------------------------------------------------------
    // driving the game, shared with ScoreboardTest

    static class Refusals {
        int count;
    }

    /** Start -> FirstTimeUsage -> name -> "play against the computer" -> Game. */
    static Game startFromMenu(String name) {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // FirstTimeUsage is built from the intent Start started, so that screen's setup runs
        // before the name is typed into Start's field.
        Robolectric.buildActivity(FirstTimeUsage.class, shadowOf(start).getNextStartedActivity()).setup();
        ((EditText) start.findViewById(R.id.player_name)).setText(name);
        start.findViewById(R.id.play_vs_computer).performClick();
        Intent game = shadowOf(start).getNextStartedActivity();
        assertEquals(Game.class.getName(), game.getComponent().getClassName());
        return open(game);
    }

    static Game open(Intent game) {
        Game opened = Robolectric.buildActivity(Game.class, game).setup().get();
        // Lets the start-up work Game posts run before the test touches its views.
        idle(500);
        return opened;
    }

    /** Continues from the scoreboard the intent opens, as the player does. */
    static Game nextRound(Intent scoreboardIntent) {
        assertEquals(Scoreboard.class.getName(), scoreboardIntent.getComponent().getClassName());
        Scoreboard scoreboard = Robolectric.buildActivity(Scoreboard.class, scoreboardIntent).setup().get();
        // Gives the scoreboard's posted work time to run before continue is pressed.
        idle(1000);
        scoreboard.continueButton.performClick();
        // Continue must finish the scoreboard and start the next Game, which is opened from the
        // started intent.
        assertTrue(scoreboard.isFinishing());
        return open(shadowOf(scoreboard).getNextStartedActivity());
    }

    static void defineTrumpWith(Game game, View card) {
        touch(card);
        // Confirming the dialog that touching the card opened makes that card's suit trump.
        click(game, "customDialog", R.id.button_positive);
    }

    /**
     * Plays the player's cards until the round ends and returns the intent Game opens then. On each
     * turn a card the rules forbid is tried first where the hand holds one, then the strongest card
     * the game accepts is played. Each trick costs its winner a point (two with hearts as trump), and
     * each computer that plays after the player follows suit, or trumps, where it can.
     */
    static Intent playRound(final Game game, Refusals refusals) {
        MatchManager manager = game.matchManager;
        final String trump = manager.getTrumpSuite();
        // A trick costs its winner this many points: at 14 points, a winner drops to 12 with
        // hearts as trump and to 13 otherwise.
        int deduction = trump.equals("HEARTS") ? 2 : 1;
        // the computers seated before the player lead first
        idle(6000);
        // Each pass is one of the player's turns; Game finishes once the round ends.
        while (!game.isFinishing()) {
            List<CardView> hand = hand(game);
            List<TableCard> table = manager.getMatchTableCards();
            List<List<ParticipantCard>> stacks = manager.getAllPlayersCardStacks();
            List<MatchParticipant> participants = manager.getAllMatchParticipants();
            // Totals and trick counts before the player's card, indexed by seating position, which
            // is taken to run from 0 to the participant count minus one.
            int[] points = new int[participants.size()];
            int[] tricks = new int[participants.size()];
            for (MatchParticipant participant : participants) {
                points[participant.getSeatingPosition()] = participant.getTotalPoints();
                tricks[participant.getSeatingPosition()] = participant.getTricksRound();
            }

            // A forbidden card exists only when a card was already led; the player's own lead is
            // free.
            if (!table.isEmpty()) {
                CardView wrong = forbiddenCard(hand, suite(table.get(0).getParticipantCard()), trump);
                if (wrong != null) {
                    touch(wrong);
                    release(wrong);
                    assertEquals(game.getString(R.string.non_compliant_card_explanation), latestToast());
                    // A refused card stays in its hand slot, the table is unchanged, and the card
                    // blocker is not added to the root view.
                    assertTrue(isInHand(wrong));
                    assertEquals(table.size(), manager.getMatchTableCards().size());
                    assertEquals(-1, game.rootView.indexOfChild(game.cardBlocker));
                    refusals.count++;
                }
            }
            final CardDeck deck = manager.getCardDeck();
            // Sorted strongest first (b before a); each card is tried in turn, and the first one
            // that leaves its hand slot is the one played.
            hand.sort((a, b) -> strength(game, b, trump, deck) - strength(game, a, trump, deck));
            CardView played = null;
            for (CardView card : hand) {
                touch(card);
                release(card);
                if (!isInHand(card)) {
                    played = card;
                    break;
                }
            }
            // When the player led, the led suit is that of the card just played; otherwise it is
            // that of the first table card.
            String led = table.isEmpty() ? suite(played.getParticipantCard()) : suite(table.get(0).getParticipantCard());
            // Gives the computers after the player time to play and the trick time to resolve.
            idle(6000);

            List<LastTrickCard> trick = game.getDaoSession().getLastTrickCardDao().queryBuilder()
                    .where(LastTrickCardDao.Properties.MatchId.eq(manager.getMatch().getId())).list();
            for (LastTrickCard card : trick) {
                int seat = card.getSeatingPosition();
                // Seat 0, the player, is skipped, and so are computers that played before the
                // player, because the stacks snapshot no longer holds their played card; only
                // later seats are checked against the hands they held.
                if (seat > 0 && !playedBefore(table, seat)) {
                    List<ParticipantCard> stack = stacks.get(seat);
                    // A computer holding the led suit must follow it; otherwise, one holding trump
                    // must trump; with neither, any card is allowed.
                    if (count(stack, led) > 0) {
                        assertEquals(led, card.getCard().getSuite());
                    } else if (count(stack, trump) > 0) {
                        assertEquals(trump, card.getCard().getSuite());
                    }
                }
            }
            // Skipped when this trick ended the round, because the totals then also carry the
            // round's end, which checkRoundPoints checks.
            if (!game.isFinishing()) {
                int winners = 0;
                for (MatchParticipant participant : manager.getAllMatchParticipants()) {
                    int seat = participant.getSeatingPosition();
                    // The one winner has exactly one trick more and the deduction taken off;
                    // everyone else is unchanged.
                    if (participant.getTricksRound() == tricks[seat] + 1) {
                        winners++;
                        assertEquals(points[seat] - deduction, (int) participant.getTotalPoints());
                    } else {
                        assertEquals(tricks[seat], (int) participant.getTricksRound());
                        assertEquals(points[seat], (int) participant.getTotalPoints());
                    }
                }
                assertEquals(1, winners);
            }
        }
        // The activity Game started at the end of the round, read by nextRound as the scoreboard.
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * After a round each participant's points are those of the round before, less a point per
     * trick (two with hearts), plus 10 for a trump definer and 5 for the others who played without
     * a trick (doubled with hearts).
     */
    static void checkRoundPoints(Game game) {
        MatchManager manager = game.matchManager;
        int round = manager.getMatch().getNumberOfRounds() - 1;
        int factor = manager.getTrumpSuite().equals("HEARTS") ? 2 : 1;
        for (MatchParticipant participant : manager.getAllMatchParticipants()) {
            int tricks = participant.getTricksRound();
            int expected = points(game, participant, round - 1) - factor * tricks;
            if (!participant.getFoldedRound() && tricks == 0) {
                expected += factor * (participant.getIsTrumpDefiner() ? 10 : 5);
            }
            assertEquals(expected, points(game, participant, round));
            assertEquals(expected, (int) participant.getTotalPoints());
        }
    }

    /**
     * Expects exactly one stored history item for this participant and round.
     */
    private static int points(Game game, MatchParticipant participant, int round) {
        PointHistoryItem item = game.getDaoSession().getPointHistoryItemDao().queryBuilder()
                .where(PointHistoryItemDao.Properties.MatchParticipantId.eq(participant.getId()),
                        PointHistoryItemDao.Properties.Round.eq(round)).unique();
        return item.getPoints();
    }

    /** A card of another suit while the hand can follow suit, or a non-trump while it can trump. */
    private static CardView forbiddenCard(List<CardView> hand, String led, String trump) {
        boolean follows = false, trumps = false;
        for (CardView card : hand) {
            follows |= suite(card.getParticipantCard()).equals(led);
            trumps |= suite(card.getParticipantCard()).equals(trump);
        }
        for (CardView card : hand) {
            String suite = suite(card.getParticipantCard());
            if (follows ? !suite.equals(led) : trumps && !suite.equals(trump)) {
                return card;
            }
        }
        return null;
    }

    /** Trumps above the other suits, each by rank. */
    private static int strength(Game game, CardView card, String trump, CardDeck deck) {
        Card played = card.getParticipantCard().getCardDeckCard().getCard();
        return (played.getSuite().equals(trump) ? 10 : 0) + played.getRankOfCard(game, deck);
    }

    /**
     * Whether the seat already had a card on the table when the player's turn came.
     */
    private static boolean playedBefore(List<TableCard> table, int seat) {
        for (TableCard card : table) {
            if (card.getParticipantCard().getMatchParticipant().getSeatingPosition() == seat) {
                return true;
            }
        }
        return false;
    }

    private static String suite(ParticipantCard card) {
        return card.getCardDeckCard().getCard().getSuite();
    }

    private static int count(List<ParticipantCard> stack, String suite) {
        int count = 0;
        for (ParticipantCard card : stack) {
            if (suite(card).equals(suite)) {
                count++;
            }
        }
        return count;
    }

    private static int countNot(List<ParticipantCard> stack, String suite) {
        return stack.size() - count(stack, suite);
    }

    /**
     * Reads child 0 of each hand slot in order, skipping slots that are empty or hold no CardView,
     * so played cards drop out.
     */
    static List<CardView> hand(Game game) {
        List<CardView> hand = new ArrayList<>();
        for (int id : new int[]{R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5}) {
            RelativeLayout slot = (RelativeLayout) game.findViewById(id);
            if (slot.getChildCount() > 0 && slot.getChildAt(0) instanceof CardView) {
                hand.add((CardView) slot.getChildAt(0));
            }
        }
        return hand;
    }

    /**
     * A played card is moved under another parent, so its parent's id no longer matches a hand
     * slot.
     */
    private static boolean isInHand(View card) {
        View slot = (View) card.getParent();
        int id = slot.getId();
        return id == R.id.card1 || id == R.id.card2 || id == R.id.card3 || id == R.id.card4 || id == R.id.card5;
    }

    /**
     * A down event at time 0 and position 0, 0; the views here react to the action, not the
     * position.
     */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void release(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps a dialog's button, which has to be shown. */
    static void click(Activity activity, String dialogTag, int buttonId) {
        View button = dialogView(activity, dialogTag, buttonId);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        idle(0);
    }

    static String dialogText(Activity activity, String dialogTag, int textId) {
        return ((TextView) dialogView(activity, dialogTag, textId)).getText().toString();
    }

    /**
     * Idling first lets a pending fragment transaction show the dialog before it is looked up by
     * tag.
     */
    static View dialogView(Activity activity, String dialogTag, int id) {
        idle(0);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(dialogTag)).getDialog().findViewById(id);
    }

    /** The screen of the given class started last, skipping screens of other classes started after it. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Buys the product on its purchase screen, the store owning it for this test. */
    static void buy(Activity purchase, String sku, int buyButton) {
        ShadowLooper.idleMainLooper();
        StoreBillingService.markOwned(sku);
        purchase.findViewById(buyButton).performClick();
        assertTrue(purchase.isFinishing());
    }

    /** The view measured, laid out and drawn at the given size (needs native graphics). */
    static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the text from the toast's own view through its toast_text id.
     */
    static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
