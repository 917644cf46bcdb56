/*
 * Builds TBMscoreboard from match data assembled in the test and checks its tables, the winner
 * line, the way back to the match and the achievement steps. storedRound fills a TBMatchData with
 * three participants and their point history and persists it to bytes; open puts those bytes and
 * the achievement flag into the intent and builds the activity. The points and winner come only
 * from that data, so each test varies it by passing a winner index or by changing the unpersisted
 * data before persisting it again. The achievement test reads the steps back through the Games API
 * under the player signed in before the scoreboard opens.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dao.model.Match;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;
import dao.model.Player;
import dao.model.PointHistoryItem;

import de.zalratec.zwanzigab.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scoreboard of an online match after two rounds shows each participant's points per round,
 * marks the folded one and names the winner, and goes back to the match with "tbmScoreboard" and
 * the match data. After a round played on this device it counts one step of both achievements.
 */
@RunWith(RobolectricTestRunner.class)
public class TBMscoreboardTest {

    /**
     * Names in seat order; storedRound gives the player at index i the id "player" + (i + 1).
     */
    private static final String[] NAMES = {"Anna", "Ben", "Cleo"};
    // Points after round 0 (start), round 1 and round 2.
    private static final int[][] POINTS = {{20, 15, 9}, {20, 23, 18}, {20, 22, 12}};

    @Test
    public void showsThePointsAndReturnsToTheMatch() {
        byte[] turn = storedRound(-1);
        // With no winner, the match is not ended.
        TBMscoreboard scoreboard = open(turn, false);

        // The folded participant's name is followed by a line break and "(folded)".
        assertEquals(Arrays.asList("Anna", "Ben", "Cleo\n(folded)"),
                texts((TableRow) ((TableLayout) scoreboard.findViewById(R.id.tbm_scoreboard_names)).getChildAt(0)));
        TableLayout table = (TableLayout) scoreboard.findViewById(R.id.tbm_scoreboard_table);
        // There are three rows: the start points, then round 1 and round 2.
        assertEquals(3, table.getChildCount());
        assertEquals(Arrays.asList("20", "20", "20"), texts((TableRow) table.getChildAt(0)));
        // Each row lists every participant's points for one round, in seat order.
        assertEquals(Arrays.asList("15", "23", "22"), texts((TableRow) table.getChildAt(1)));
        assertEquals(Arrays.asList("9", "18", "12"), texts((TableRow) table.getChildAt(2)));
        // With no participant marked as winner, the winner line is hidden altogether, not just
        // left empty.
        assertEquals(View.GONE, scoreboard.findViewById(R.id.text_tbm_scoreboard_winner).getVisibility());

        scoreboard.findViewById(R.id.tbm_continue_button).performClick();
        Intent next = shadowOf(scoreboard).getNextStartedActivity();
        assertEquals(MultiplayerStart.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("tbmScoreboard", false));
        // The match data goes back unchanged, byte for byte.
        assertArrayEquals(turn, next.getByteArrayExtra("EBTurn"));
        assertTrue(scoreboard.isFinishing());
    }

    @Test
    public void namesTheWinner() {
        // Index 0 makes Anna the match winner; the name comes from that flag, not from the points.
        TBMscoreboard scoreboard = open(storedRound(0), false);

        TextView winner = (TextView) scoreboard.findViewById(R.id.text_tbm_scoreboard_winner);
        assertEquals(View.VISIBLE, winner.getVisibility());
        assertEquals(scoreboard.getString(R.string.tbm_scoreboard_winner, "Anna"), winner.getText().toString());
    }

    @Test
    public void aMatchWithoutPointHistoryShowsNoRounds() {
        TBMatchData data = TBMatchData.unpersist(storedRound(-1));
        // With no point history at all, the names are still shown but the rounds table stays
        // empty.
        data.setAllPointHistoryItems(null);
        TBMscoreboard scoreboard = open(data.persist(), false);

        assertEquals(3, ((TableRow) ((TableLayout) scoreboard.findViewById(R.id.tbm_scoreboard_names)).getChildAt(0)).getChildCount());
        assertEquals(0, ((TableLayout) scoreboard.findViewById(R.id.tbm_scoreboard_table)).getChildCount());
    }

    @Test
    public void aRoundPlayedHereCountsForBothAchievements() {
        Context app = RuntimeEnvironment.getApplication();
        // The achievements are counted for the account that is signed in when the scoreboard
        // opens.
        PlayGamesService.signIn(app, "player1");

        // true marks the round as played on this device, which is what counts a step.
        open(storedRound(-1), true);
        // Lets the increments posted by the scoreboard run before the achievements are read.
        ShadowLooper.idleMainLooper();

        final Map<String, String> steps = new HashMap<>();
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Games.API).build();
        client.connect();
        ShadowLooper.idleMainLooper();
        // true forces a fresh load, so the steps just added are seen.
        Games.Achievements.load(client, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                for (Achievement achievement : result.getAchievements()) {
                    // Steps are compared as formatted strings, so one step reads "1".
                    steps.put(achievement.getAchievementId(), achievement.getFormattedCurrentSteps());
                }
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("1", steps.get(TBMscoreboard.INCREMENTAL_ACHIEVEMENT_LEFT));
        assertEquals("1", steps.get(TBMscoreboard.INCREMENTAL_ACHIEVEMENT_RIGHT));
    }

    private static TBMscoreboard open(byte[] turn, boolean shouldIncrementAchievements) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TBMscoreboard.class);
        intent.putExtra("EBTurn", turn);
        intent.putExtra(TBMscoreboard.SHOULD_INCREMENT_ACHIEVEMENTS, shouldIncrementAchievements);
        TBMscoreboard scoreboard = Robolectric.buildActivity(TBMscoreboard.class, intent).setup().get();
        // Runs any work the scoreboard posted during setup before the tests look at its views.
        ShadowLooper.idleMainLooper();
        return scoreboard;
    }

    /**
     * The match data of an online match of three after round 2, in which Cleo folded; winner is
     * the index of the match winner, or -1.
     */
    private static byte[] storedRound(int winner) {
        Match match = new Match();
        match.setNumberOfRounds(3);
        // The match is ended exactly when a winner index is given.
        match.setIsEnded(winner >= 0);
        List<MatchParticipant> participants = new ArrayList<>();
        List<PointHistoryItem> pointHistoryItems = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            Player player = new Player((long) i + 1, NAMES[i], false, "player" + (i + 1), null);
            MatchParticipant mp = new MatchParticipant();
            // Participant ids start at 500000, one per seat in order.
            mp.setId(500000L + i);
            mp.setPlayer(player);
            mp.setSeatingPosition(i);
            // Total points are the round 2 column of POINTS.
            mp.setTotalPoints(POINTS[i][2]);
            mp.setFoldedRound(i == 2);
            mp.setIsMatchWinner(i == winner);
            participants.add(mp);
            // One history item per round from 0 to 2, each pointing back to its participant.
            for (int round = 0; round < 3; round++) {
                PointHistoryItem item = new PointHistoryItem();
                item.setRound(round);
                item.setPoints(POINTS[i][round]);
                item.setMatchParticipant(mp);
                pointHistoryItems.add(item);
            }
        }
        TBMatchData data = new TBMatchData();
        data.setTbmMatchId("match-1");
        data.setMatch(match);
        data.setMatchParticipants(participants);
        // An empty card list is enough, since the scoreboard shows no cards.
        data.setParticipantCards(new ArrayList<ParticipantCard>());
        data.setAllPointHistoryItems(pointHistoryItems);
        return data.persist();
    }

    private static List<String> texts(TableRow row) {
        // Reads the text of each child of the row, in order; every child must be a TextView.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
