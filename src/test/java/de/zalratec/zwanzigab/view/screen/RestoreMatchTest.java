/*
 * Covers restoring stored matches: it plays three matches against the computer, checks that the
 * unpaid restore list shows two of them, filters it through the menu's search, buys premium and
 * restores the first match. Values taken from the first game before it is left (id, trump suit,
 * hand) are compared with the game built from the restore intent. A second test draws one list
 * row's level circle on an xxhdpi screen and checks a pixel inside it. The helpers open the
 * computer-game screen, run a game through its whole lifecycle and search the view tree for the
 * SearchView.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import dao.model.Match;
import dao.model.MatchDao;
import dao.model.ParticipantCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.view.dialog.CustomAlertDialog;
import de.zalratec.zwanzigab.view.materials.LevelIndicatorView;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static de.zalratec.zwanzigab.view.screen.GameTest.buy;
import static de.zalratec.zwanzigab.view.screen.GameTest.draw;
import static de.zalratec.zwanzigab.view.screen.GameTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Restoring an earlier match from the computer-game screen: without premium two of the stored
 * matches are listed and the premium screen is offered, the search filters the list, and a
 * chosen match opens in the game again as it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreMatchTest {

    @Test
    public void listsTwoMatchesUnpaidFiltersThemAndRestoresTheChosenOne() throws Exception {
        Store.install();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Robolectric.buildActivity(FirstTimeUsage.class, next(start, FirstTimeUsage.class)).setup();
        ((EditText) start.findViewById(R.id.player_name)).setText("Anna");

        // Three matches played from the menu: the first opens the game at once, and there the
        // player chooses trump; the others go through the computer-game screen.
        start.findViewById(R.id.play_vs_computer).performClick();
        // The controller is kept so the first game can later be driven through pause, stop and
        // destroy.
        ActivityController<Game> first = Robolectric.buildActivity(Game.class, next(start, Game.class)).setup();
        Game game = first.get();
        game.cardView1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        ((DialogFragment) game.getFragmentManager().findFragmentByTag(CustomAlertDialog.TAG)).getDialog()
                .findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Id, trump and hand are read while the game is still open; the restored game must report
        // the same three values.
        long firstMatch = game.matchManager.getMatch().getId();
        String trump = game.matchManager.getTrumpSuite();
        List<Long> hand = cardIds(game);
        // Destroying the first game leaves it the way play() leaves the others.
        first.pause().stop().destroy();
        // Two more matches bring the number stored to three, one more than the unpaid list shows.
        for (int i = 0; i < 2; i++) {
            StartVsComputer vsComputer = startVsComputer(start);
            vsComputer.findViewById(R.id.startGame).performClick();
            play(next(vsComputer, Game.class));
        }

        StartVsComputer vsComputer = startVsComputer(start);
        vsComputer.findViewById(R.id.resumeGame).performClick();
        RestoreMatch restore = Robolectric.buildActivity(RestoreMatch.class, next(vsComputer, RestoreMatch.class))
                .setup().get();
        final ListView list = (ListView) restore.findViewById(R.id.listView);
        // Unpaid, the list must hold two of the three stored matches.
        assertEquals(2, list.getAdapter().getCount());
        String levelOne = restore.getString(R.string.level) + " 1";
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.adapter_singleItem_textView)).getText().toString();
        // The row must begin with the level, a CRLF line break and then 20 points; passing the row
        // as the message shows its real text if this fails.
        assertTrue(row, row.startsWith(levelOne + "\r\n" + restore.getString(R.string.points_with_placeholder_nolinebreak, "20")));

        // The search (the menu's SearchView) matches the entries' text, ignoring case.
        restore.findViewById(R.id.search).performClick();
        ShadowLooper.idleMainLooper();
        // The SearchView is searched for from the decor view because it sits in the menu's action
        // view, not in the layout set by the activity.
        final SearchView search = searchView(restore.getWindow().getDecorView());
        search.setQuery("level 2", false);
        // Filtering is awaited through StoredMatches.waitFor instead of being read once; "level 2"
        // matches nothing because every match is at level 1.
        StoredMatches.waitFor(() -> list.getAdapter().getCount() == 0);
        // The upper-case level text must still match both rows, which shows that case is ignored.
        search.setQuery(levelOne.toUpperCase(), false);
        StoredMatches.waitFor(() -> list.getAdapter().getCount() == 2);

        // More matches are stored than listed: the button leads to premium; once bought, the
        // reloaded list holds all three.
        View premiumButton = restore.findViewById(R.id.premium_button);
        assertEquals(View.VISIBLE, premiumButton.getVisibility());
        premiumButton.performClick();
        // The premium button finishes the restore screen and starts both the premium screen and a
        // fresh restore screen, which is built after the purchase.
        assertTrue(restore.isFinishing());
        Intent premium = next(restore, PremiumActivation.class);
        Intent reload = next(restore, RestoreMatch.class);
        assertEquals(PremiumActivation.RESTORE_GAME, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));
        buy(Robolectric.buildActivity(PremiumActivation.class, premium).setup().get(),
                "ew8fzsdfzj2342kj3452jlxdke", R.id.activate_premium_button);

        RestoreMatch reloaded = Robolectric.buildActivity(RestoreMatch.class, reload).setup().get();
        ListView all = (ListView) reloaded.findViewById(R.id.listView);
        // After the purchase all three matches are listed and the premium button is hidden.
        assertEquals(3, all.getAdapter().getCount());
        assertEquals(View.INVISIBLE, reloaded.findViewById(R.id.premium_button).getVisibility());

        // The last played comes first. The first match, chosen, opens in the game again with
        // its trump and hand; no new match is created.
        assertEquals(firstMatch, (long) ((Match) all.getAdapter().getItem(2)).getId());
        // The click is given the row's view, its position and its adapter id, as a real tap would
        // pass them.
        all.performItemClick(all.getChildAt(2), 2, all.getItemIdAtPosition(2));
        assertTrue(reloaded.isFinishing());
        Intent restored = next(reloaded, Game.class);
        assertEquals(firstMatch, restored.getLongExtra(MatchDao.Properties.Id.name, 0));
        game = Robolectric.buildActivity(Game.class, restored).setup().get();
        assertEquals(firstMatch, (long) game.matchManager.getMatch().getId());
        assertTrue(game.matchManager.isTrumpDefined());
        assertEquals(trump, game.matchManager.getTrumpSuite());
        assertEquals(hand, cardIds(game));
        // Still three matches: restoring reopens the stored match and adds none.
        assertEquals(3, game.getDaoSession().getMatchDao().count());
    }

    /** On a dense screen a row's level circle still fills its 48dp place (144 px at xxhdpi). */
    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void levelCircleFillsItsPlaceOnADenseScreen() {
        LevelIndicatorView level = new LevelIndicatorView(RuntimeEnvironment.getApplication(), null);
        level.setLevelNumber(2);
        // At xxhdpi one dp is three pixels, so the 48dp place is 144 px, its centre is at 72, the
        // 24dp radius is 72 px and 20dp is 60 px; the pixel checked at x = 132 lies inside the
        // circle.
        Bitmap drawn = draw(level, 144, 144);
        // 20dp right of the centre, inside the 24dp radius
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.orange), drawn.getPixel(72 + 60, 72));
    }

    /**
     * Keeps the order getPlayerCards returns, so comparing hands also compares their order.
     */
    private static List<Long> cardIds(Game game) {
        List<Long> ids = new ArrayList<>();
        for (ParticipantCard card : game.matchManager.getPlayerCards()) {
            ids.add(card.getCardDeckCard().getCardId());
        }
        return ids;
    }

    /** Opens the computer-game screen as the main menu's play button does once a match exists. */
    private static StartVsComputer startVsComputer(Start start) {
        start.findViewById(R.id.play_vs_computer).performClick();
        return Robolectric.buildActivity(StartVsComputer.class, next(start, StartVsComputer.class)).setup().get();
    }

    /** Opens a game and leaves it, which stores the match with its last-played time. */
    private static void play(Intent game) {
        // Runs the game from setup to destroy, then lets the main looper finish what leaving it
        // posted.
        Robolectric.buildActivity(Game.class, game).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first over the view tree; returns the first SearchView found, or null if there is
     * none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
