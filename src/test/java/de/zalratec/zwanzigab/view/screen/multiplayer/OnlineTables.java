/*
 * Holds the helpers that the online tests share, with several local players signed in one at a
 * time on the same application. tables maps each player id to the controller of their current
 * table; open replaces the entry and destroys the earlier table, and table() reads it back.
 * createMatch runs the app's first start and then creates player1's match; openFromInbox and
 * openFromNotification reopen a match for a later player. The touch, dialog and idle helpers run
 * UI input on the main looper, and each step relies on the idle call before it having let posted
 * work finish.
 */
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
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Start;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tables (MultiplayerStart) of local players who share the stand-in game server and sign in
 * in turn, each on a table of their own, for the tests of online rounds and of a match's end.
 */
abstract class OnlineTables {

    /**
     * The one Application shared by every table, dialog and notification in a test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /** The open table of each player id. */
    final Map<String, ActivityController<MultiplayerStart>> tables = new HashMap<>();

    /**
     * The main menu's first run stores the levels, a name stores the local players; then player1
     * creates a match with the players in these rows of the opponent selection and is the trump
     * definer of round 1.
     */
    MultiplayerStart createMatch(int... opponentRows) {
        // The first start of Start launches FirstTimeUsage, and building that activity is what
        // stores the levels.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Robolectric.buildActivity(FirstTimeUsage.class, shadowOf(start).getNextStartedActivity()).setup();
        ((EditText) start.findViewById(R.id.player_name)).setText("Anna");
        start.findViewById(R.id.play_vs_computer).performClick();

        // A null intent opens the table in its lobby, not in a match.
        MultiplayerStart one = open("player1", null);
        one.findViewById(R.id.startMatchButton).performClick();
        idle(0);
        // The help dialog shown before player selection must be confirmed before the selection
        // screen starts.
        dialogButton(one, "customDialogHelpSelectPlayer", R.id.button_ok).performClick();
        idle(0);
        // Opponent selection is started for a result and built from that same intent, so the
        // result can be matched to the request.
        Intent select = shadowOf(one).getNextStartedActivityForResult().intent;
        PlayGamesActivity opponents = Robolectric.buildActivity(PlayGamesActivity.class, select).setup().get();
        // Row indexes are positions in the selection list; createMatch(0, 1) picks the first two
        // listed players.
        for (int row : opponentRows) {
            ((ListView) opponents.findViewById(android.R.id.list)).setItemChecked(row, true);
        }
        opponents.findViewById(android.R.id.button1).performClick();
        // The selection's result is handed back to player1's table by hand, since the
        // Robolectric-built activity does not deliver it on its own.
        shadowOf(one).receiveResult(select, shadowOf(opponents).getResultCode(), shadowOf(opponents).getResultIntent());
        idle(0);
        // Confirming the deck settings creates the match, and the 2000 ms idle lets the setup
        // finish.
        dialogButton(one, "customDialogDeckSettings", R.id.button_ok).performClick();
        idle(2000);
        return one;
    }

    MultiplayerStart table(String player) {
        return tables.get(player).get();
    }

    /** Signs the player in and opens a table for them, closing their earlier one. */
    MultiplayerStart open(String player, Intent intent) {
        PlayGamesService.signIn(app, player);
        ActivityController<MultiplayerStart> earlier = tables.get(player);
        // A table that has already destroyed itself is not driven through the lifecycle a second
        // time.
        if (earlier != null && !earlier.get().isDestroyed()) {
            earlier.pause().stop().destroy();
        }
        ActivityController<MultiplayerStart> controller = Robolectric.buildActivity(MultiplayerStart.class, intent).setup();
        tables.put(player, controller);
        // Gives the new table 2000 ms to load its match before it is returned.
        idle(2000);
        return controller.get();
    }

    /** Opens a table for the player and the first match of the inbox. */
    MultiplayerStart openFromInbox(String player) {
        MultiplayerStart table = open(player, null);
        // The match list is started for a result, like opponent selection, and its first row is
        // clicked to pick a match.
        table.findViewById(R.id.checkGamesButton).performClick();
        Intent inbox = shadowOf(table).getNextStartedActivityForResult().intent;
        PlayGamesActivity matches = Robolectric.buildActivity(PlayGamesActivity.class, inbox).setup().get();
        shadowOf((ListView) matches.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(table).receiveResult(inbox, shadowOf(matches).getResultCode(), shadowOf(matches).getResultIntent());
        idle(2000);
        return table;
    }

    /** Opens a table for the player from the notification of their turn. */
    MultiplayerStart openFromNotification(String player) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the turn notification's id is looked up, so the latest notification posted under
        // that id is the one used.
        Notification turn = shadowOf(notifications).getNotification(MultiplayerStart.NOTIFICATION_ID_MY_TURN);
        // The notification's pending intent holds the intent it would launch, and the table is
        // opened with that intent.
        return open(player, shadowOf(turn.contentIntent).getSavedIntent());
    }

    /** Touches a card to choose its suit as trump, and confirms. */
    static void chooseTrump(MultiplayerStart table, View card) {
        touch(card, MotionEvent.ACTION_DOWN);
        idle(0);
        dialogButton(table, "customDialog", R.id.button_positive).performClick();
        idle(2000);
    }

    /** Its turn in the play, with the cards not blocked. */
    static boolean isMover(MultiplayerStart table) {
        return !table.isFinishing() && table.tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
                && table.tbMatchManager != null && table.tbMatchManager.isPlayingStarted()
                && table.tbmCardBlocker.getParent() == null;
    }

    /**
     * Fails with the tag as its message when no fragment with that tag is showing.
     */
    static View dialogButton(MultiplayerStart table, String tag, int id) {
        DialogFragment dialog = (DialogFragment) table.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().findViewById(id);
    }

    /**
     * A down and an up in a row make a tap, which plays a card; a down alone only marks it.
     */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /**
     * The event lands at (1, 1), inside the view, with no meta keys and a matching down and event
     * time.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Runs main-looper tasks that fall due within the given time, moving the clock forward; 0 runs
     * only the tasks due now.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
