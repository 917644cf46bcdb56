/*
 * Drives the About screen from the main menu through Robolectric, then reads its expandable list
 * through the flat adapter, where headers and the children of open groups share one row index. A
 * category is opened by clicking its header row. The consent form is opened twice through the
 * legal menu item: the second option starts nothing, and the third starts premium with the
 * overview extra. After an ended match is stored, a freshly built main menu is checked to have
 * shown no dialog after the last consent form. The helpers legal and text keep the menu-and-dialog
 * step and the row-reading step in one place.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.StoredMatches;
import de.zalratec.zwanzigab.util.adapter.ItemExpandList;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About, opened from the main menu: its list opens a category on a tap, and its legal menu item
 * shows the consent form, whose choice is kept (a later main menu does not ask again) or, for the
 * ad-free option, leads to premium.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void listOpensACategoryAndLegalMenuShowsTheConsentForm() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Reading this intent first means the next read after the click returns the one the about
        // button started.
        shadowOf(start).getNextStartedActivity(); // the first run's screen
        start.findViewById(R.id.about).performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(About.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the started intent, so About has to be built from it to get a
        // live activity.
        About about = Robolectric.buildActivity(About.class, opened).setup().get();

        // Five categories, the rating one open with its link.
        ExpandableListView list = (ExpandableListView) about.findViewById(R.id.expandableListView1);
        // This flat adapter counts headers and the children of expanded groups together, so row
        // indexes move as groups open.
        ListAdapter rows = list.getAdapter();
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals(about.getString(R.string.version_latest) + ": 1",
                ((ItemExpandList) list.getExpandableListAdapter().getChild(0, 0)).getName());
        // Five headers plus the one open child give six rows: headers at rows 0, 1, 3, 4 and 5,
        // and the rating link at row 2.
        assertEquals(6, rows.getCount());
        assertEquals(about.getString(R.string.link_google_play), text(list, 2, R.id.text_item_name));

        // A tap on the licences opens their four items.
        assertEquals(about.getString(R.string.licences), text(list, 3, R.id.text_category_name));
        // Row 3 is the header of group 2, pushed down one row by the open rating child above it.
        list.performItemClick(rows.getView(3, null, list), 3, rows.getItemId(3));
        assertTrue(list.isGroupExpanded(2));
        // The six rows plus the four licence items give ten, with the items at rows 4 to 7
        // directly under their header.
        assertEquals(10, rows.getCount());
        // The item names end in a carriage return and line feed, so the expected text appends
        // them.
        assertEquals(about.getString(R.string.android_name) + "\r\n", text(list, 4, R.id.text_item_name));
        assertEquals(about.getString(R.string.joda_times_name) + "\r\n", text(list, 5, R.id.text_item_name));

        // The legal item shows the consent form with its three options; no ads that suit less is
        // kept, and nothing opens.
        AlertDialog form = legal(about);
        assertEquals(3, form.getListView().getAdapter().getCount());
        // Index 1 is the second of the three options; idling the looper lets the dismissal and any
        // posted work run before the checks.
        shadowOf(form).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertFalse(form.isShowing());
        // Null means this choice started no activity.
        assertNull(shadowOf(about).getNextStartedActivity());

        // Asked again on request; the ad-free option opens premium.
        AlertDialog again = legal(about);
        shadowOf(again).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        Intent premium = shadowOf(about).getNextStartedActivity();
        assertEquals(PremiumActivation.class.getName(), premium.getComponent().getClassName());
        // The feature extra selects what PremiumActivation shows; this choice must send its
        // overview constant.
        assertEquals(PremiumActivation.OVERVIEW, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));

        // The kept choice: the main menu, which asks after a played match while nothing is
        // chosen, does not ask.
        StoredMatches stored = new StoredMatches("Lena");
        // Stores an ended match for the human participant, the state in which the main menu would
        // otherwise ask for consent.
        stored.endedMatch(stored.human, 30, 20, 10);
        Robolectric.buildActivity(Start.class).setup();
        ShadowLooper.idleMainLooper();
        // The latest alert dialog is still the one from the second request, so the new main menu
        // showed no alert dialog of its own.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Picks the legal menu item and returns the consent form it shows. */
    private static AlertDialog legal(About about) {
        // Selects the menu item directly, without opening the options menu.
        shadowOf(about).clickMenuItem(R.id.menu_legal);
        ShadowLooper.idleMainLooper();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        return form;
    }

    /**
     * Builds a fresh view for a flat row from the adapter instead of reading laid-out children, so
     * rows below the visible area can be read too; the id picks the header or the item text.
     */
    private static String text(ExpandableListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
