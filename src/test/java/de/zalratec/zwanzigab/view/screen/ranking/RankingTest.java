/*
 * Builds the Ranking screen over matches stored through StoredMatches and reads its rows as text,
 * waiting because the rows and the leaderboard button appear once loading is done. The first test
 * checks the order and sums; the second signs a player in through PlayGamesService first and reads
 * the money from the labels of the leaderboard intent.
 */
package de.zalratec.zwanzigab.view.screen.ranking;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ranking screen shows each player's money over the stored ended matches: each loser pays a
 * tenth of their last points to the winner. A signed-in player's money goes to the leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Test
    public void showsTheMoneyOfEndedMatches() throws Exception {
        StoredMatches stored = new StoredMatches("Lena");
        stored.endedMatch(stored.human, 35, 20, 10);

        Ranking activity = Robolectric.buildActivity(Ranking.class).setup().get();
        List<String> rows = moneyRows(activity);

        assertEquals(4, rows.size());
        // Each loser pays a tenth of their points: comp1 pays 35 / 10 = 3.5, comp2 20 / 10 = 2,
        // comp3 10 / 10 = 1, so Lena has 6.5 and the order runs comp3, comp2, comp1.
        String money = " " + activity.getString(R.string.money_symbol);
        // Highest money first.
        assertEquals("1 Lena 6.5" + money, rows.get(0));
        assertEquals("2 " + activity.getString(R.string.player_name_comp3) + " -1" + money, rows.get(1));
        assertEquals("3 " + activity.getString(R.string.player_name_comp2) + " -2" + money, rows.get(2));
        assertEquals("4 " + activity.getString(R.string.player_name_comp1) + " -3.5" + money, rows.get(3));
    }

    @Test
    public void submitsTheMoneyOfTheSignedInPlayer() throws Exception {
        // Signed in before the screen is built, so Ranking finds the player when it loads.
        PlayGamesService.signIn(RuntimeEnvironment.getApplication(), "player1");
        StoredMatches stored = new StoredMatches("Lena");
        stored.endedMatch(stored.human, 35, 20, 10);

        Ranking activity = Robolectric.buildActivity(Ranking.class).setup().get();
        // Waits for the money to load before looking for the leaderboard button.
        moneyRows(activity);
        final View showLeaderboards = activity.findViewById(R.id.button_leaderboard);
        StoredMatches.waitFor(() -> showLeaderboards.getVisibility() == View.VISIBLE);

        showLeaderboards.performClick();
        Intent leaderboards = Shadows.shadowOf(activity).getNextStartedActivity();
        // Lena's 6.5 becomes 6.5 × 1,000,000 = 6500000 in the labels the leaderboard screen
        // receives.
        ArrayList<String> labels = leaderboards.getStringArrayListExtra(PlayGamesActivity.EXTRA_LABELS);
        // The money is submitted in millionths.
        assertTrue(labels.toString(), labels.toString().contains("Player 1 6500000"));
    }

    /** Waits for the money to load and returns the rows as "rank name money". */
    private static List<String> moneyRows(Ranking activity) throws Exception {
        final ListView listView = (ListView) activity.findViewById(R.id.listView);
        StoredMatches.waitFor(() -> listView.getAdapter().getCount() > 0);
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows come from the adapter with no view to reuse, so every row is built fresh from
            // its data rather than read off the screen.
            View row = adapter.getView(i, null, listView);
            rows.add(text(row, R.id.textView_rank) + " " + text(row, R.id.textView_name) + " " + text(row, R.id.textView_money));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
