/*
 * Builds the rules screen as an expandable list. Each category holds one item whose text comes
 * from string resources, and the finished list is handed once to an ExpandableAdapter. One further
 * category is added only when premium is activated in the preferences. Categories and items take
 * ids in even/odd pairs: 0 and 1, 2 and 3, up to 14 and 15.
 */
package de.zalratec.zwanzigab.view.screen;

import android.os.Bundle;
import android.widget.ExpandableListView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.util.adapter.CategoryExpandList;
import de.zalratec.zwanzigab.util.adapter.ExpandableAdapter;
import de.zalratec.zwanzigab.util.adapter.ItemExpandList;

import java.util.ArrayList;
import java.util.List;

public class Instructions extends BaseActivity {
	ExpandableListView expandableList;
	/**
	 * Filled in onCreate; the order in which categories are added is the order passed to the
	 * adapter.
	 */
	private List<CategoryExpandList> categoryExpandLists = new ArrayList<CategoryExpandList>();
	ExpandableAdapter adapter;
	Preferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instructions);
		preferences = new Preferences(this);

		expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);

		// Categories get an empty text; the content sits in the single item added to each one.
		CategoryExpandList categoryExpandList1 = createCategory(getString(R.string.summary), "", 0);
		categoryExpandList1.addItemToCategory(createItem(getString(R.string.summary_instructions), "", 1));
		categoryExpandLists.add(categoryExpandList1);

		CategoryExpandList categoryExpandList2 = createCategory(getString(R.string.course_of_game), "", 2);
		// Only some items use the second text argument; the others pass an empty string.
		categoryExpandList2.addItemToCategory(createItem(getString(R.string.course_of_game_part_one), getString(R.string.course_of_game_part_two), 3));
		categoryExpandLists.add(categoryExpandList2);

		CategoryExpandList categoryExpandList3 = createCategory(getString(R.string.points), "", 4);
		categoryExpandList3.addItemToCategory(createItem(getString(R.string.points_calculation_instructions), "", 5));
		categoryExpandLists.add(categoryExpandList3);

		CategoryExpandList categoryExpandList4 = createCategory(getString(R.string.suite_and_value), "", 6);
		categoryExpandList4.addItemToCategory(createItem(getString(R.string.french_hand_instructions), "", 7));
		categoryExpandLists.add(categoryExpandList4);

		CategoryExpandList categoryExpandList5 = createCategory(getString(R.string.compliant_card), "", 8);
		categoryExpandList5.addItemToCategory(createItem(getString(R.string.compliant_card_instructions), "", 9));
		categoryExpandLists.add(categoryExpandList5);

		CategoryExpandList categoryExpandList6 = createCategory(getString(R.string.skip_turn), "", 10);
		// The later parts are joined into one second text, separated by blank lines written as
		// "\r\n\r\n".
		categoryExpandList6.addItemToCategory(createItem(getString(R.string.skip_turn_part_one), getString(R.string.skip_turn_part_two) + "\r\n\r\n" + getString(R.string.skip_turn_part_three)
				+ "\r\n\r\n" + getString(R.string.skip_turn_part_four), 11));
		categoryExpandLists.add(categoryExpandList6);

		// The ids continue at 12 and 13 even though the variable name skips numbers.
		CategoryExpandList categoryExpandList9 = createCategory(getString(R.string.card_exchange), "", 12);
		categoryExpandList9.addItemToCategory(createItem(getString(R.string.card_exchange_instructions), "", 13));
		categoryExpandLists.add(categoryExpandList9);

		// Premium is checked only at creation, so a change to premium shows up only when the
		// screen is created again.
		if (preferences.isPremiumActivated()) {
			CategoryExpandList categoryExpandList10 = createCategory(getString(R.string.hearts_blind), "", 14);
			categoryExpandList10.addItemToCategory(createItem(getString(R.string.hearts_blind_explanation), "", 15));
			categoryExpandLists.add(categoryExpandList10);
		}
		adapter = new ExpandableAdapter(categoryExpandLists, this);
		expandableList.setAdapter(adapter);
	}

	/**
	 * Puts the id first for the constructor; category ids are long while item ids are int.
	 */
	private CategoryExpandList createCategory(String name, String text, long id) {
		return new CategoryExpandList(id, name, text);
	}

	/**
	 * Always passes 0 as the second constructor argument, and the name and text come after the id.
	 */
	private ItemExpandList createItem(String name, String text, int id) {
		return new ItemExpandList(id, 0, name, text);
	}

}
