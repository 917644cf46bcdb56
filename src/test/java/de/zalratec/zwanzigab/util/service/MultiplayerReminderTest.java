/*
 * Two tests of MultiplayerReminderService. The first leaves an open online game through the lobby,
 * fixes the Joda clock and sends a dock broadcast, expecting the service to start. Running the
 * service must post the my-turn notification, whose intent leads through Start to
 * MultiplayerStart; a second dock broadcast must then start nothing. The second test runs the
 * service with no open game and expects no notification, a self-stop and a disconnected client
 * after destroy. letTheClockRun() resets the static clock after every test.
 */
package de.zalratec.zwanzigab.util.service;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.games.PlayGamesService;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.multiplayer.MultiplayerStart;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder of open online games: the dock broadcast starts the reminder service through
 * OnDockActionReceiver, the service counts the signed-in player's open games and posts the
 * notification that leads back to the multiplayer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dockEventRemindsOfAnOpenGameAndLeadsToMultiplayer() {
        // Player 1 starts a quick match and leaves it at its own turn (the way in from the main
        // menu is MultiplayerLobbyTest's).
        new StoredMatches("Anna");
        Robolectric.buildActivity(FirstTimeUsage.class).setup().pause();
        // Signs in player1 before the lobby is built, so the lobby connects as that player.
        PlayGamesService.signIn(app, "player1");
        ActivityController<MultiplayerStart> lobby = Robolectric.buildActivity(MultiplayerStart.class).setup();
        idle();
        lobby.get().findViewById(R.id.quickMatchButton).performClick();
        idle();
        ((DialogFragment) lobby.get().getFragmentManager().findFragmentByTag("customDialogDeckSettings"))
                .getDialog().findViewById(R.id.button_ok).performClick();
        idle();
        // A visible gameplay layout shows that the match has begun.
        assertEquals(View.VISIBLE, lobby.get().findViewById(R.id.gameplay_layout).getVisibility());
        // The lobby is fully torn down, so only the reminder path can post the notification.
        lobby.pause().stop().destroy();

        // Nothing stored yet: the first dock event starts the reminder, even when the clock does not
        // move while the receiver reads it twice.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT));
        idle();
        // Broadcasts only record the started service in Robolectric, so the test takes the intent
        // and runs the service itself.
        Intent reminder = shadowOf(app).getNextStartedService();
        assertEquals(MultiplayerReminderService.class.getName(), reminder.getComponent().getClassName());
        // startCommand(0, 1) means flags 0 and start id 1.
        Robolectric.buildService(MultiplayerReminderService.class, reminder).create().startCommand(0, 1);
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(MultiplayerStart.NOTIFICATION_ID_MY_TURN);
        assertNotNull(notification);
        // One open game selects the singular string, with the count passed as the text "1".
        assertEquals(app.getString(R.string.x_singular_game_waiting_for_you, "1"),
                shadowOf(notification).getContentText().toString());
        // getSavedIntent gives the intent inside the PendingIntent; Start is launched with it as a
        // tap on the notification would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Start start = Robolectric.buildActivity(Start.class, open).setup().get();
        Intent next;
        // Skips other screens Start opens until it finds MultiplayerStart. If Start never opens
        // it, next becomes null and the loop throws.
        do {
            next = shadowOf(start).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(MultiplayerStart.class.getName()));
        MultiplayerStart multiplayer = Robolectric.buildActivity(MultiplayerStart.class, next).setup().get();
        idle();
        assertEquals(View.VISIBLE, multiplayer.findViewById(R.id.matchup_layout).getVisibility());

        // Within the period since that reminder, a dock event starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT));
        idle();
        // Null here means the receiver started no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withNoOpenGameTheReminderStopsAndDisconnects() {
        // Signed in, but no game has been started, so the service finds nothing open.
        PlayGamesService.signIn(app, "player1");
        ServiceController<MultiplayerReminderService> reminder =
                Robolectric.buildService(MultiplayerReminderService.class).create().startCommand(0, 1);
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(MultiplayerStart.NOTIFICATION_ID_MY_TURN));
        assertTrue(shadowOf(reminder.get()).isStoppedBySelf());
        reminder.destroy();
        // Reads the service's client field directly to confirm destroy() disconnected it.
        assertFalse(reminder.get().mGoogleApiClient.isConnected());
    }

    @After
    public void letTheClockRun() {
        // The fixed time is static in Joda, so it is reset after every test, even a failed one.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static void idle() {
        // Five calls, each running work due within the next second, advance about five seconds of
        // looper time.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }
}
