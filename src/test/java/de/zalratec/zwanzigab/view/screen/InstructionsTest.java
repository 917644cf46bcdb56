/*
 * Builds the Instructions screen with Robolectric and reads its expandable list through laid-out
 * children, so list positions are headers and the children of expanded groups in screen order. It
 * checks the category count and that group 1 starts closed, clicks its header, and after an idle
 * reads the item that now sits right below that header.
 */
package de.zalratec.zwanzigab.view.screen;

import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import de.zalratec.zwanzigab.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The instructions list shows its categories, and a tap on one opens it to its text.
 */
@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    @Test
    public void tappingACategoryOpensIt() {
        // setup runs the activity through to resume and lays out the list, so getChildAt returns
        // real rows.
        Instructions activity = Robolectric.buildActivity(Instructions.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandableListView1);

        // Seven categories without premium, all closed.
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        assertFalse(list.isGroupExpanded(1));
        // With every group closed, list position 1 is the header of group 1.
        TextView header = (TextView) list.getChildAt(1).findViewById(R.id.text_category_name);
        assertEquals(activity.getString(R.string.course_of_game), header.getText().toString());

        // Clicks the header row at position 1, which is the group 1 header.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // Lets the list lay out again so its children show the expansion.
        ShadowLooper.idleMainLooper();

        assertTrue(list.isGroupExpanded(1));
        // The opened category's item follows its header.
        TextView name = (TextView) list.getChildAt(2).findViewById(R.id.text_item_name);
        TextView description = (TextView) list.getChildAt(2).findViewById(R.id.text_item_description);
        assertEquals(activity.getString(R.string.course_of_game_part_one), name.getText().toString());
        assertEquals(activity.getString(R.string.course_of_game_part_two), description.getText().toString());
    }
}
