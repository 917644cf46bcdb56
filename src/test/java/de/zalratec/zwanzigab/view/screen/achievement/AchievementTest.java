/*
 * Drives the achievements screen end to end under Robolectric. The test first seeds player1's
 * progress through the Games client and a level-11 win through the match DAO. It then opens the
 * screen from the main menu and completes a sign-in on the Play Games screen. Progress is read
 * back from the two placeholder texts, unlocked states come from the labels the screen passes to
 * the achievements list, and the deck flag in Preferences is checked before and after the second
 * achievement reaches its total. A second test follows the client's connection through the
 * activity lifecycle.
 */
package de.zalratec.zwanzigab.view.screen.achievement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import dao.model.Match;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.Start;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Achievements from the main menu through the Play Games stand-in: signing in, the progress of the
 * two achievements that earn the Bavarian deck, the unlock for a won level 11, and the deck earned
 * once both are done.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    /**
     * Achievement ids used both to add progress and to read it back; the assertions expect LEFT to
     * show in text_placeholder_left and RIGHT in text_placeholder_right.
     */
    private static final String LEFT = "CgkI6vCD3LYfEAIQBw";
    private static final String RIGHT = "CgkI6vCD3LYfEAIQCA";

    @Test
    public void signInShowsProgressUnlocksLevel11AndEarnsTheDeck() {
        Context app = RuntimeEnvironment.getApplication();
        // The service's record of player1's online rounds, then signed out.
        PlayGamesService.signIn(app, "player1");
        GoogleApiClient service = new GoogleApiClient.Builder(app).addApi(Games.API).build();
        service.connect();
        // Runs whatever connect posted to the main thread, so the client is usable by the
        // increments that follow.
        ShadowLooper.idleMainLooper();
        Games.Achievements.increment(service, LEFT, 10);
        Games.Achievements.increment(service, RIGHT, 4);
        // The increments stay recorded for player1 after sign-out, which is why the later sign-in
        // reads 10 and 4, while the screen itself finds nobody signed in.
        Games.signOut(service);
        // A match won at level 11.
        StoredMatches stored = new StoredMatches("Lena");
        // The human player wins the only stored match, so loadAll().get(0) is that match and
        // raising its level to 11 gives the level-11 achievement a won match.
        stored.endedMatch(stored.human, 30, 20, 10);
        Match won = stored.session.getMatchDao().loadAll().get(0);
        won.setLevelId(11L);
        stored.session.getMatchDao().update(won);

        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Consumes the intent fired during the first run, so the next getNextStartedActivity in
        // open returns the intent from the achievements button.
        shadowOf(start).getNextStartedActivity(); // the first run's screen
        Achievement achievement = open(start);

        // Nobody is signed in: the sign-in screen opens; player1 signs in there.
        ShadowActivity.IntentForResult signIn = shadowOf(achievement).getNextStartedActivityForResult();
        assertEquals(PlayGamesActivity.class.getName(), signIn.intent.getComponent().getClassName());
        Activity signInScreen = Robolectric.buildActivity(PlayGamesActivity.class, signIn.intent).setup().get();
        ((ListView) signInScreen.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Row 0 of the sign-in list answers RESULT_OK before the result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(signInScreen).getResultCode());
        // Robolectric does not return a started activity's result to its caller, so it is
        // delivered by hand; the idle then lets the screen connect and fill its texts.
        shadowOf(achievement).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        // Progress lines read "<current> of <total>" and then a newline, so "10 of 10" marks the
        // first achievement complete and "4 of 10" leaves the second six short.
        String of = " " + achievement.getString(R.string.of) + " ";
        assertTrue(text(achievement, R.id.text_placeholder_left).startsWith("10" + of + "10\n"));
        assertTrue(text(achievement, R.id.text_placeholder_right).startsWith("4" + of + "10\n"));
        // With only one of the two achievements complete, the deck flag stays unset.
        assertFalse(new Preferences(app).isBavarianCardDeckPurchased());
        List<String> shown = achievements(achievement);
        assertTrue(shown.toString(), shown.contains("Level 11 won: unlocked"));
        assertTrue(shown.toString(), shown.contains("Bavarian card deck earned: locked"));

        // More online rounds complete the second one: the next visit earns the deck.
        Games.Achievements.increment(service, RIGHT, 6);
        // A fresh screen from the menu reads the new total, 4 + 6 = 10, and that visit is what
        // sets the deck flag checked next.
        Achievement again = open(start);
        assertTrue(text(again, R.id.text_placeholder_right).startsWith("10" + of + "10\n"));
        assertTrue(new Preferences(app).isBavarianCardDeckPurchased());
        assertTrue(achievements(again).contains("Bavarian card deck earned: unlocked"));
    }

    @Test
    public void leavingTheScreenDisconnectsAndComingBackConnectsAgain() {
        // Signed in before the activity is built, so setup connects directly without the sign-in
        // screen.
        PlayGamesService.signIn(RuntimeEnvironment.getApplication(), "player1");
        ActivityController<Achievement> controller = Robolectric.buildActivity(Achievement.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().mGoogleApiClient.isConnected());
        // Stopping must disconnect the client; restart and resume must connect it again once the
        // idle has run.
        controller.pause().stop();
        assertFalse(controller.get().mGoogleApiClient.isConnected());
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().mGoogleApiClient.isConnected());
    }

    /** Taps the main menu's achievements button and starts the screen it opens. */
    private static Achievement open(Start start) {
        start.findViewById(R.id.achievements).performClick();
        // getNextStartedActivity consumes the intent, so each call to open reads the one its own
        // click fired.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Achievement.class.getName(), intent.getComponent().getClassName());
        Achievement achievement = Robolectric.buildActivity(Achievement.class, intent).setup().get();
        // Lets the screen's connection and text updates finish before callers read its views.
        ShadowLooper.idleMainLooper();
        return achievement;
    }

    /** The service's achievements list that the screen's button opens. */
    private static List<String> achievements(Achievement achievement) {
        // The button with this id opens the achievements list; its labels are read from the
        // string-list extra without starting that screen.
        achievement.findViewById(R.id.button_leaderboard).performClick();
        Intent list = shadowOf(achievement).getNextStartedActivity();
        assertEquals(PlayGamesActivity.class.getName(), list.getComponent().getClassName());
        return list.getStringArrayListExtra(PlayGamesActivity.EXTRA_LABELS);
    }

    /**
     * Callers match only a prefix, because the text goes on after the first newline.
     */
    private static String text(Achievement achievement, int id) {
        return ((TextView) achievement.findViewById(id)).getText().toString();
    }
}
