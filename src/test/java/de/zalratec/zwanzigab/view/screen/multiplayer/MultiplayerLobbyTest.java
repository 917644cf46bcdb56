/*
 * Walks several local players through the online lobby, switching the signed-in account with
 * PlayGamesService.signIn between screens. The @Before method ends the first run, buys the monthly
 * subscription and keeps the intent it fires to MultiplayerStart, and every test reuses that
 * intent to open lobbies. Each screen is opened through open, so its ActivityController is stored
 * in controllers. The Play Games helpers need that controller: they stop a screen while its
 * for-result screen runs, then restart and resume it when the answer is delivered by hand. Most
 * steps end with idle, which advances the main looper by several seconds so that service answers
 * and delayed UI work run.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import dao.model.Player;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Instructions;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.subscription.SubscriptionMultiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online lobby as local players reach it from the main menu, sharing the Play Games stand-in
 * by signing in in turn: sign-in, the open-match badge, new, quick and accepted matches, the turn
 * notification, sharing while waiting and copying the turn holder's name.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerLobbyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The intent to the multiplayer screen that the subscription screen fires after the purchase. */
    private Intent multiplayer;
    /**
     * Kept so a test can press the online button again once the subscription is owned.
     */
    private Start start;
    /**
     * Keyed by the activity, so helpers given only a screen can drive its lifecycle; entries are
     * never removed, and each open adds one.
     */
    private final Map<MultiplayerStart, ActivityController<MultiplayerStart>> controllers = new HashMap<>();

    /**
     * A played match shows the online button; the trial is over, so it leads to the subscription
     * screen, where the test buys the monthly subscription it marked owned.
     */
    @Before
    public void subscribe() {
        Store.install();
        StoredMatches stored = new StoredMatches("Anna");
        stored.endedMatch(stored.human, 5, 7, 9);
        start = Robolectric.buildActivity(Start.class).setup().get();
        // The first run's screen seeds the levels; leaving it ends the first run.
        for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(FirstTimeUsage.class.getName())) {
                Robolectric.buildActivity(FirstTimeUsage.class, next).setup().pause();
            }
        }
        start.findViewById(R.id.play_online).performClick();
        Intent subscription = shadowOf(start).getNextStartedActivity();
        assertEquals(SubscriptionMultiplayer.class.getName(), subscription.getComponent().getClassName());

        // Marked owned before the month button is pressed, so the purchase succeeds and the screen
        // fires the multiplayer intent at once.
        StoreBillingService.markOwned(SubscriptionMultiplayer.SKU_MONTH);
        SubscriptionMultiplayer screen = Robolectric.buildActivity(SubscriptionMultiplayer.class, subscription).setup().get();
        screen.findViewById(R.id.subscription_month).performClick();
        multiplayer = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiplayerStart.class.getName(), multiplayer.getComponent().getClassName());
    }

    @Test
    public void onlineButtonOpensMultiplayerWherePlayersSignInAndOut() {
        // With the subscription bought, the online button now leads straight to the multiplayer
        // screen.
        start.findViewById(R.id.play_online).performClick();
        Intent online = shadowOf(start).getNextStartedActivity();
        assertEquals(MultiplayerStart.class.getName(), online.getComponent().getClassName());

        MultiplayerStart lobby = open(online);
        // No account is signed in during this test, so the lobby starts on its login layout.
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.login_layout).getVisibility());
        signInAs(lobby, 1);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.matchup_layout).getVisibility());
        assertEquals("Player 2", ((TextView) lobby.findViewById(R.id.name_field)).getText().toString());

        lobby.findViewById(R.id.sign_out_button).performClick();
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.login_layout).getVisibility());
        // Signing out from the lobby also clears the service's signed-in id, not only the layout.
        assertNull(PlayGamesService.signedInPlayerId(app));

        lobby.findViewById(R.id.sign_in_button).performClick();
        // Lets the sign-in button start the Play Games screen before signInAs peeks for it.
        idle();
        signInAs(lobby, 0);
        assertEquals("Player 1", ((TextView) lobby.findViewById(R.id.name_field)).getText().toString());
    }

    @Test
    public void badgeCountsOwnTurnsAndInvitations() {
        MultiplayerStart creator = lobby("player1");
        // With no match stored, the badge is hidden.
        assertEquals(View.INVISIBLE, creator.openTbMatchesView.getVisibility());
        // Row 0 of the opponent list is the invited player that later tests open as player2.
        createMatch(creator, 0);
        leave(creator);

        // The creator has not taken a turn yet, so both player1 (own turn) and player2
        // (invitation) count 1; player3 was not picked and sees no badge.
        assertEquals("1", badge(lobby("player1")));
        assertEquals("1", badge(lobby("player2")));
        assertEquals(View.INVISIBLE, lobby("player3").openTbMatchesView.getVisibility());
    }

    @Test
    public void newMatchWithAnInvitedPlayerIsAcceptedFromTheInbox() {
        MultiplayerStart creator = lobby("player1");
        // The help dialog shows because this flag is still false; pressing OK sets it, and
        // createMatch then finds no dialog to dismiss.
        assertFalse(new Preferences(app).getHasSeenTBMfindPlayersHelp());
        creator.findViewById(R.id.startMatchButton).performClick();
        idle();
        click(creator, "customDialogHelpSelectPlayer", R.id.button_ok);
        assertTrue(new Preferences(app).getHasSeenTBMfindPlayersHelp());
        selectOpponents(creator, 0);
        // Switching the deck setting off is expected to reach the invited side as
        // getCardDeckDouble() == false.
        DialogFragment deck = (DialogFragment) creator.getFragmentManager().findFragmentByTag("customDialogDeckSettings");
        ((Switch) deck.getDialog().findViewById(R.id.switchCardDeck)).setChecked(false);
        click(creator, "customDialogDeckSettings", R.id.button_ok);
        assertEquals(View.VISIBLE, creator.findViewById(R.id.gameplay_layout).getVisibility());
        assertEquals(5, creator.allCardLayouts.size());
        // The creator, shown as Player 1, defines trump in the new match.
        assertEquals("Player 1", creator.tbMatchManager.getMpTrumpDefiner().getPlayer().getPlayerName());
        defineTrumpAndStart(creator);
        leave(creator);

        MultiplayerStart invited = lobby("player2");
        // The inbox lists the match as the creator's turn, and picking it loads the match into the
        // gameplay layout.
        pickFromInbox(invited, "Your turn: Player 1");

        assertEquals(View.VISIBLE, invited.findViewById(R.id.gameplay_layout).getVisibility());
        assertEquals(View.VISIBLE, invited.startGameButton.getVisibility());
        assertEquals(5, invited.allCardLayouts.size());
        Player seat = invited.tbMatchManager.getMpOnDevice().getPlayer();
        assertEquals("player2", seat.getTbmPlayerId());
        assertEquals("Player 2", seat.getPlayerName());
        // The deck choice made by the creator reached the invited player's match data.
        assertFalse(invited.tbMatchManager.getTbMatchData().getCardDeckDouble());
    }

    @Test
    public void quickMatchJoinsAWaitingMatchWithTheSameDeck() {
        MultiplayerStart first = lobby("player1");
        quickMatch(first);
        assertEquals(View.VISIBLE, first.findViewById(R.id.gameplay_layout).getVisibility());
        // The id of the match the first quick match produced, compared with the one the second
        // player lands in.
        String matchId = first.tbMatch.getMatchId();
        defineTrumpAndStart(first);
        leave(first);

        MultiplayerStart second = lobby("player2");
        quickMatch(second);
        assertEquals(View.VISIBLE, second.findViewById(R.id.gameplay_layout).getVisibility());
        // The same id shows the second quick match joined the waiting match instead of opening a
        // new one.
        assertEquals(matchId, second.tbMatch.getMatchId());
        assertEquals("player2", second.tbMatchManager.getMpOnDevice().getPlayer().getTbmPlayerId());
        assertEquals(View.VISIBLE, second.startGameButton.getVisibility());
    }

    @Test
    public void turnArrivingWhileReadingTheInstructionsIsNotifiedAndLeadsToTheMatch() {
        MultiplayerStart waiting = lobby("player2");
        shadowOf(waiting).clickMenuItem(R.id.action_instruction);
        assertEquals(Instructions.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
        // With the lobby stopped behind the instructions, player2's turn can only reach them as a
        // notification.
        controllers.get(waiting).pause().stop();

        MultiplayerStart creator = lobby("player1");
        createMatch(creator, 0);
        defineTrumpAndStart(creator);
        leave(creator);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification under the my-turn id names the opponent through vs_x, and its content
        // intent is reopened as if tapped.
        Notification notification = shadowOf(manager).getNotification(MultiplayerStart.NOTIFICATION_ID_MY_TURN);
        assertEquals(app.getString(R.string.vs_x, "Player 1"), shadowOf(notification).getContentText().toString());
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // player2 signs in again, since lobby("player1") switched the account in between.
        PlayGamesService.signIn(app, "player2");
        MultiplayerStart opened = open(tapped);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.gameplay_layout).getVisibility());
        assertEquals("player2", opened.tbMatchManager.getMpOnDevice().getPlayer().getTbmPlayerId());
        assertEquals(View.VISIBLE, opened.startGameButton.getVisibility());
    }

    @Test
    public void waitingCreatorSharesTheInvitationAndTheNextPlayerCopiesTheTurnHoldersName() {
        MultiplayerStart creator = lobby("player1");
        createMatch(creator, 0);
        defineTrumpAndStart(creator);
        // The share layout shows while the creator waits for the other player.
        assertEquals(View.VISIBLE, creator.findViewById(R.id.layout_share).getVisibility());
        creator.findViewById(R.id.text_share).performClick();
        Intent chooser = shadowOf(creator).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.recommend_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        leave(creator);

        MultiplayerStart invited = lobby("player2");
        pickFromInbox(invited, "Your turn: Player 1");
        invited.startGameButton.performClick();
        idle();

        // performLongClick returns true only when a listener handled it, and the handler copies
        // the turn holder's name to the clipboard.
        assertTrue(invited.tbmCardBlocker.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Player 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The multiplayer screen as this player sees it after signing in. */
    private MultiplayerStart lobby(String playerId) {
        // Switches the account before the screen is built, so the screen connects as this player.
        PlayGamesService.signIn(app, playerId);
        return open(multiplayer);
    }

    private MultiplayerStart open(Intent intent) {
        ActivityController<MultiplayerStart> controller = Robolectric.buildActivity(MultiplayerStart.class, intent).setup();
        controllers.put(controller.get(), controller);
        // Runs the connection and the first loads before the caller checks any view.
        idle();
        return controller.get();
    }

    /** The Play Games screen that this multiplayer screen started for result; it stops meanwhile. */
    private PlayGamesActivity playGamesScreen(MultiplayerStart screen) {
        // peek leaves the for-result intent queued, so back can take it after the Play Games
        // screen has answered.
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(PlayGamesActivity.class.getName(), started.getComponent().getClassName());
        // The caller is stopped while another screen covers it, as on a device.
        controllers.get(screen).pause().stop();
        return Robolectric.buildActivity(PlayGamesActivity.class, started).setup().get();
    }

    /** Back from that Play Games screen with its answer. */
    private void back(MultiplayerStart screen, PlayGamesActivity playGames) {
        // Takes the intent peeked earlier; restart, then the result, then resume follows Android's
        // order of delivering a result before onResume.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        controllers.get(screen).restart();
        shadowOf(screen).receiveResult(started.intent, shadowOf(playGames).getResultCode(), shadowOf(playGames).getResultIntent());
        controllers.get(screen).resume();
        idle();
    }

    /** Opens the match in this row of the lobby's inbox. */
    private void pickFromInbox(MultiplayerStart lobby, String row) {
        lobby.findViewById(R.id.checkGamesButton).performClick();
        PlayGamesActivity inbox = playGamesScreen(lobby);
        ListView matches = (ListView) inbox.findViewById(android.R.id.list);
        // Only the first row is checked, so the expected match must be at the top of the inbox.
        assertEquals(row, matches.getItemAtPosition(0));
        shadowOf(matches).performItemClick(0);
        back(lobby, inbox);
    }

    /** Picks the player in this row of the sign-in screen that the lobby opened. */
    private void signInAs(MultiplayerStart lobby, int row) {
        PlayGamesActivity screen = playGamesScreen(lobby);
        assertEquals("Sign in", screen.getTitle().toString());
        shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(row);
        back(lobby, screen);
    }

    /** Starts a match with the other players in these rows of the opponent selection. */
    private void createMatch(MultiplayerStart lobby, int... rows) {
        lobby.findViewById(R.id.startMatchButton).performClick();
        idle();
        // The help dialog is absent once it has been seen, so it is dismissed only when present.
        if (lobby.getFragmentManager().findFragmentByTag("customDialogHelpSelectPlayer") != null) {
            click(lobby, "customDialogHelpSelectPlayer", R.id.button_ok);
        }
        selectOpponents(lobby, rows);
        click(lobby, "customDialogDeckSettings", R.id.button_ok);
    }

    private void selectOpponents(MultiplayerStart lobby, int... rows) {
        PlayGamesActivity screen = playGamesScreen(lobby);
        // Each checked row becomes an opponent, and button1 confirms the selection.
        for (int row : rows) {
            ((ListView) screen.findViewById(android.R.id.list)).setItemChecked(row, true);
        }
        screen.findViewById(android.R.id.button1).performClick();
        back(lobby, screen);
    }

    private static void quickMatch(MultiplayerStart lobby) {
        lobby.findViewById(R.id.quickMatchButton).performClick();
        idle();
        // Quick match skips the help and the opponent choice and asks only for the deck setting.
        click(lobby, "customDialogDeckSettings", R.id.button_ok);
    }

    /** The trump definer takes the first card's suit as trump and keeps the hand. */
    private static void defineTrumpAndStart(MultiplayerStart table) {
        // A touch-down at (1, 1) with equal down and event times picks the first card;
        // customDialog then confirms the trump, and the start button plays on.
        long now = SystemClock.uptimeMillis();
        table.cardView1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        click(table, "customDialog", R.id.button_positive);
        table.startGameButton.performClick();
        idle();
    }

    /** The player leaves the screen; after a sent turn it disconnects and closes. */
    private void leave(MultiplayerStart screen) {
        // Leaves the controller in the map, so the stopped screen is never resumed again by these
        // helpers.
        controllers.get(screen).pause().stop();
    }

    private static void click(MultiplayerStart activity, String dialogTag, int buttonId) {
        // The dialog must be showing under this tag, or the lookup gives null and the click fails.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialogTag);
        dialog.getDialog().findViewById(buttonId).performClick();
        idle();
    }

    /** The number the badge draws. */
    private static String badge(MultiplayerStart lobby) {
        assertEquals(View.VISIBLE, lobby.openTbMatchesView.getVisibility());
        final StringBuilder drawn = new StringBuilder();
        // Draws onto a Canvas that records drawText calls instead of pixels, so the badge count is
        // read as the text the view paints.
        lobby.openTbMatchesView.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    /** Runs the posted work, the service's answers and the screen's delays. */
    private static void idle() {
        // Five one-second steps let chained delays run: work posted while one step runs is picked
        // up by a later step, up to about five seconds in all.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
