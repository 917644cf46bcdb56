/*
 * Stores three ended matches, two won by the human player and one by the second computer player.
 * It then opens the statistics screen and checks each bar's name and win count, plus the total
 * number of matches. The bars appear after setup returns, so the test polls with
 * StoredMatches.waitFor before reading the graph.
 */
package de.zalratec.zwanzigab.view.screen.analysis;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.view.screen.analysis.holoGraph.BarGraph;

import static org.junit.Assert.assertEquals;

/**
 * The statistics screen shows one bar per player with the number of stored matches each has won.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisOverallTest {

    @Test
    public void showsTheWinsOfEachPlayer() throws Exception {
        StoredMatches stored = new StoredMatches("Lena");
        stored.endedMatch(stored.human, 30, 20, 10);
        stored.endedMatch(stored.human, 25, 15, 5);
        stored.endedMatch(stored.cmp2, 30, 20, 10);

        AnalysisOverall activity = Robolectric.buildActivity(AnalysisOverall.class).setup().get();
        final BarGraph barGraph = (BarGraph) activity.findViewById(R.id.barGraph);
        // Reading the child count right after setup could see zero, since the bars are added
        // later.
        StoredMatches.waitFor(() -> barGraph.getChildCount() > 0);

        // One column per seat in the order human, comp1, comp2, comp3, so seats without a win
        // still get a bar showing 0.
        assertEquals(4, barGraph.getChildCount());
        assertBar(barGraph, 0, "Lena", "2");
        assertBar(barGraph, 1, activity.getString(R.string.player_name_comp1), "0");
        assertBar(barGraph, 2, activity.getString(R.string.player_name_comp2), "1");
        assertBar(barGraph, 3, activity.getString(R.string.player_name_comp3), "0");
        // All three stored matches count, and the expected text keeps its leading space.
        assertEquals(" 3", ((TextView) activity.findViewById(R.id.text_matchesTotal)).getText().toString());
    }

    /**
     * Each child of the graph is a column holding a name TextView and a value TextView.
     */
    private static void assertBar(BarGraph barGraph, int index, String name, String value) {
        ViewGroup column = (ViewGroup) barGraph.getChildAt(index);
        assertEquals(name, ((TextView) column.findViewById(R.id.text_bar_name)).getText().toString());
        assertEquals(value, ((TextView) column.findViewById(R.id.text_bar_value)).getText().toString());
    }
}
