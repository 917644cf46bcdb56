/*
 * Drives the vs-computer flow from the main menu into a game where the hearts-blind offer comes
 * with a rewarded video. One ended match is stored first. playHeartsBlindAfterVideo confirms the
 * ad dialog and, if asked, recreates the Game activity. It then confirms the hearts-blind dialog
 * and checks the new match in the database. click() finds a dialog by fragment tag, asserts it is
 * showing and clicks one of its buttons.
 */
package de.zalratec.zwanzigab.view.dialog;

import android.app.DialogFragment;
import android.content.Intent;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import dao.model.Match;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.view.screen.FirstTimeUsage;
import de.zalratec.zwanzigab.view.screen.Game;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.StartVsComputer;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hearts blind without premium: from the second match on, the player who defines trump is offered
 * a rewarded video; after watching it the hearts-blind question follows and yes makes hearts trump.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartsBlindAdTest {

    @Test
    public void watchedVideoLetsThePlayerPlayHeartsBlind() {
        playHeartsBlindAfterVideo(false);
    }

    /** The question, restored with the screen after a rotation, still answers for hearts blind. */
    @Test
    public void questionAnsweredAfterRecreationStillMakesHeartsTrump() {
        playHeartsBlindAfterVideo(true);
    }

    private static void playHeartsBlindAfterVideo(boolean recreate) {
        StoredMatches stored = new StoredMatches("Anna");
        // cmp1 wins, and cmp2, cmp3 and the human score 10, 5 and 3. This stored match comes
        // first, so the game's match is the second, read later at id 2.
        stored.endedMatch(stored.cmp1, 10, 5, 3);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The first intent Start fires is run as FirstTimeUsage and paused, so the menu can be
        // used.
        Robolectric.buildActivity(FirstTimeUsage.class, shadowOf(start).getNextStartedActivity()).setup().pause();
        start.findViewById(R.id.play_vs_computer).performClick();
        Intent choose = shadowOf(start).getNextStartedActivity();
        assertEquals(StartVsComputer.class.getName(), choose.getComponent().getClassName());
        StartVsComputer startVsComputer = Robolectric.buildActivity(StartVsComputer.class, choose).setup().get();
        startVsComputer.findViewById(R.id.startGame).performClick();
        // The controller is kept, since recreate() is called on it and not on the activity.
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, shadowOf(startVsComputer).getNextStartedActivity()).setup();
        Game game = controller.get();
        ShadowLooper.idleMainLooper();

        // Called before the ad dialog's positive button, which leads to the video.
        RewardedVideoAd.serveVideos();
        click(game, "customAdHeartsBlindDialog", R.id.button_positive);
        // One second of looper time lets the video finish and the hearts-blind question appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (recreate) {
            // recreate() gives a new Game instance, so the reference is replaced; the dialog must
            // come back through the fragment manager.
            game = controller.recreate().get();
            ShadowLooper.idleMainLooper();
        }
        click(game, "customHeartsBlindDialog", R.id.button_positive);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Match match = game.getDaoSession().getMatchDao().load(2L);
        // refresh() re-reads the row, so the assertions see what the game wrote and not a cached
        // entity.
        game.getDaoSession().getMatchDao().refresh(match);
        assertTrue(match.getIsTrumpDefined());
        assertTrue(match.getIsLatestRoundHeartsBlind());
        assertEquals(Suite.HEARTS.name(), match.getTrumpSuite());
        assertTrue(match.getHasSeenOptionHeartsBlind());
    }

    private static void click(Game game, String dialogTag, int button) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag(dialogTag);
        // A missing fragment fails here with a NullPointerException; a dialog that is not showing
        // fails the assertion.
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(button).performClick();
    }
}
