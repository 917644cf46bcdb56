/*
 * Writes fixtures into the app's own database through one DAO session. The constructor stores the
 * human's name in preferences and inserts the four players. endedMatch() then adds finished
 * matches, each with its four participants and one point row per loser. waitFor() is a polling
 * helper for tests whose results arrive from background threads.
 */
package de.zalratec.zwanzigab;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import dao.model.DaoMaster;
import dao.model.DaoSession;
import dao.model.Match;
import dao.model.MatchParticipant;
import dao.model.Player;
import dao.model.PointHistoryItem;

import de.zalratec.zwanzigab.util.DatabaseHelper;
import de.zalratec.zwanzigab.util.Preferences;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Stores the human player (under the name the preferences hold), the three computer players and
 * ended matches in the app's database, as played matches leave them.
 */
public class StoredMatches {

    /**
     * One session, opened on DatabaseHelper's writable database, is shared by every insert here;
     * endedMatch reads ids back from the objects inserted through it.
     */
    public final DaoSession session;
    public final Player human;
    public final Player cmp1;
    public final Player cmp2;
    public final Player cmp3;

    public StoredMatches(String humanName) {
        Context context = RuntimeEnvironment.getApplication();
        session = new DaoMaster(new DatabaseHelper(context).getWritableDatabase()).newSession();
        // The preference name equals the human player's name, so a lookup by the stored name finds
        // this row.
        new Preferences(context).setPlayerName(humanName);
        human = player(humanName, false);
        cmp1 = player("CMP1", true);
        cmp2 = player("CMP2", true);
        cmp3 = player("CMP3", true);
    }

    private Player player(String name, boolean isComputer) {
        // The id is left null for the DAO to fill on insert; endedMatch reads it back through
        // getId().
        Player player = new Player(null, name, isComputer, null, null);
        session.getPlayerDao().insert(player);
        return player;
    }

    /**
     * An ended match of the four players won by winner; each loser's points after the last round
     * are given in the order cmp1, cmp2, cmp3, human, leaving out the winner.
     */
    public void endedMatch(Player winner, int... loserPoints) {
        Match match = new Match();
        match.setIsEnded(true);
        // Decided by identity, so only the very human object counts as a human win.
        match.setIsWonByHumanPlayer(winner == human);
        match.setIsNewMatchCreatedFromThis(false);
        match.setLevelId(1L);
        // Inserted before its participants, because each participant stores match.getId().
        session.getMatchDao().insert(match);

        // Indexes loserPoints and advances only for non-winners. endedMatch(cmp1, 10, 5, 3) gives
        // cmp2 10, cmp3 5 and human 3. Fewer than three values throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored.
        int loser = 0;
        for (Player player : new Player[]{cmp1, cmp2, cmp3, human}) {
            MatchParticipant mp = new MatchParticipant();
            mp.setIsMatchWinner(player == winner);
            mp.setPlayerId(player.getId());
            mp.setMatchId(match.getId());
            session.getMatchParticipantDao().insert(mp);
            if (player != winner) {
                // The participant is inserted first, so its id exists for the point row.
                session.getPointHistoryItemDao().insert(new PointHistoryItem(null, 1, loserPoints[loser++], mp.getId()));
            }
        }
    }

    /** Runs the main looper until the condition holds, while background tasks run on their threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second deadline; fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs callbacks that background threads posted to the main looper, and the
            // short sleep gives those threads time to progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
