/*
 * Checks from the main menu that a stored ended match shows the money bag and that the bag opens
 * the ranking with that match's money.
 */
package de.zalratec.zwanzigab.view.screen.ranking;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.view.screen.Start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu's money bag, shown once a match was played, opens the ranking with the money of
 * the ended matches.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingFromMoneyBagTest {

    @Test
    public void moneyBagOpensTheRanking() throws Exception {
        StoredMatches stored = new StoredMatches("Lena");
        // Lena wins over three losers with 35, 20 and 10 points, so she gains 3.5 + 2 + 1 = 6.5.
        stored.endedMatch(stored.human, 35, 20, 10);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(start).getNextStartedActivity(); // the first run's screen

        // Visible here since a match was stored before the menu started.
        View moneyBag = start.findViewById(R.id.money_bag);
        assertEquals(View.VISIBLE, moneyBag.getVisibility());
        moneyBag.performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(Ranking.class.getName(), opened.getComponent().getClassName());

        Ranking ranking = Robolectric.buildActivity(Ranking.class, opened).setup().get();
        final ListView listView = (ListView) ranking.findViewById(R.id.listView);
        // The ranking loads its rows after setup, so the test waits for all four players: Lena and
        // the three computers.
        StoredMatches.waitFor(() -> listView.getAdapter().getCount() == 4);
        View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("Lena", ((TextView) first.findViewById(R.id.textView_name)).getText().toString());
        assertEquals("6.5 " + ranking.getString(R.string.money_symbol),
                ((TextView) first.findViewById(R.id.textView_money)).getText().toString());
    }
}
