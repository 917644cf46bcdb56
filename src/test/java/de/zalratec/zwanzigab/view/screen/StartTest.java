/*
 * Starts the main menu and the screens reached from it as on a fresh install and checks what they
 * store. First run opens the first-run screen, which seeds the levels and leads either to the deck
 * choice or to the instructions; the deck choice stores both switches; and a blank name is refused
 * while a real one creates the players and the first match. Another test draws the logo board into
 * a bitmap and checks one pixel.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import dao.model.DaoSession;
import dao.model.Player;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.logo.LogoWoodenBoard;

import java.util.List;

import static de.zalratec.zwanzigab.view.screen.GameTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu as the launcher starts it: first run, the deck choice, and starting a game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunSeedsTheLevelsAndLeadsToInstructionsOrDeckChoice() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // On a fresh install the main menu's first action is to start the first-run screen.
        Intent firstRun = shadowOf(start).getNextStartedActivity();
        assertEquals(FirstTimeUsage.class.getName(), firstRun.getComponent().getClassName());

        FirstTimeUsage firstTimeUsage = Robolectric.buildActivity(FirstTimeUsage.class, firstRun).setup().get();
        // Setting up the first-run screen leaves 11 levels in the database.
        assertEquals(11, firstTimeUsage.getDaoSession().getLevelDao().loadAll().size());

        firstTimeUsage.findViewById(R.id.get_started).performClick();
        assertEquals(CardDeckSelection.class.getName(),
                shadowOf(firstTimeUsage).getNextStartedActivity().getComponent().getClassName());
        // Built again without an intent; the level count must stay 11, so a second run adds no
        // duplicate levels.
        FirstTimeUsage again = Robolectric.buildActivity(FirstTimeUsage.class).setup().get();
        again.findViewById(R.id.instructions).performClick();
        assertEquals(Instructions.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(11, again.getDaoSession().getLevelDao().loadAll().size());
    }

    /** The logo's board is filled with its wood grain, not left plain. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoBoardIsDrawnInWood() {
        // Drawn into a 1000 by 800 bitmap, so the pixel checked below falls on the board.
        Bitmap drawn = draw(new LogoWoodenBoard(RuntimeEnvironment.getApplication(), null), 1000, 800);
        // just inside the board's top left corner, above the name
        assertNotEquals(RuntimeEnvironment.getApplication().getColor(R.color.white_creme), drawn.getPixel(100, 160));
    }

    @Test
    public void deckChoiceIsStored() {
        ActivityController<CardDeckSelection> controller = Robolectric.buildActivity(CardDeckSelection.class).setup();
        CardDeckSelection selection = controller.get();
        // The starting values are read first so the check holds whatever the defaults are.
        boolean wasDouble = new Preferences(selection).isCardDeckDouble();
        boolean was10High = new Preferences(selection).is10HighCardDeck();
        ((Switch) selection.findViewById(R.id.switchCardDeck)).toggle();
        ((Switch) selection.findViewById(R.id.switchCardDeckTenValueRank)).toggle();
        selection.findViewById(R.id.next_button).performClick();
        assertTrue(selection.isFinishing());
        // The choice is read only after the screen has been destroyed.
        controller.pause().stop().destroy();

        assertEquals(!wasDouble, new Preferences(selection).isCardDeckDouble());
        assertEquals(!was10High, new Preferences(selection).is10HighCardDeck());
    }

    @Test
    public void blankNameIsRefusedAndNameStartsGameWithFourPlayers() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        // The first-run screen is set up from the intent the main menu started, so the first run
        // has finished before play is tried.
        Robolectric.buildActivity(FirstTimeUsage.class, shadow.getNextStartedActivity()).setup();
        EditText name = (EditText) start.findViewById(R.id.player_name);
        Button play = (Button) start.findViewById(R.id.play_vs_computer);

        // A name of spaces counts as blank: an error is set on the field and no activity starts.
        name.setText("   ");
        play.performClick();
        assertEquals(start.getString(R.string.hint_define_name), name.getError().toString());
        assertNull(shadow.getNextStartedActivity());

        name.setText("Anna");
        play.performClick();
        assertNull(name.getError());
        Intent game = shadow.getNextStartedActivity();
        assertEquals(Game.class.getName(), game.getComponent().getClassName());
        // Four players are stored, the first being the named human player.
        List<Player> players = start.getDaoSession().getPlayerDao().loadAll();
        assertEquals(4, players.size());
        assertEquals("Anna", players.get(0).getPlayerName());
        assertFalse(players.get(0).getIsComputer());

        Game started = Robolectric.buildActivity(Game.class, game).setup().get();
        DaoSession session = started.getDaoSession();
        // Building the game creates exactly one match with four participants and a card deck.
        assertEquals(1, session.getMatchDao().loadAll().size());
        assertEquals(4, session.getMatchParticipantDao().loadAll().size());
        assertNotNull(session.getMatchDao().loadAll().get(0).getCardDeck());
    }
}
