/*
 * Lists stored matches that can be resumed. Tapping one opens the game screen with that match id
 * and closes this list. Without premium only the first two matches are listed, and the premium
 * button is shown once there are three or more. With premium every match is listed and the button
 * is hidden. The adapter is rebuilt in every onResume, so returning from another screen shows
 * current data, and a search field in the options menu filters the current adapter as the user
 * types.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import dao.model.Match;
import dao.model.MatchDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.util.adapter.AllMatchesAdapter;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import java.util.List;

public class RestoreMatch extends BaseActivity {
	ListView listView;
	Button buttonPremium;
	AllMatchesAdapter allMatchesAdapter;
	Preferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restore_match);
		preferences = new Preferences(this);
		buttonPremium = (Button) findViewById(R.id.premium_button);
		buttonPremium.setOnClickListener(premiumButtonClicked);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (allMatchesAdapter != null) {
			// Clears the old adapter before a new one replaces it, so the previous list is
			// emptied.
			allMatchesAdapter.clear();
		}
		// The order of this list decides which matches users without premium see, because only its
		// first entries are kept.
		List<Match> listCards = getAllMatchesForRestore();
		if (!preferences.isPremiumActivated()) {
			int numberOfEntryToShow;
			// For example, 5 stored matches show 2 entries and make the button visible, while 2
			// stored matches show both. With fewer than three, the button's visibility is left
			// unchanged.
			if (!(listCards.size() < 3)) { // There are more than two games
											// stored
				numberOfEntryToShow = 2;
				buttonPremium.setVisibility(View.VISIBLE);
			} else { // There are less than three games stored
				numberOfEntryToShow = listCards.size();

			}
			// subList returns a view of the first entries, so no data is copied.
			listCards = listCards.subList(0, numberOfEntryToShow);
		} else {
			buttonPremium.setVisibility(View.INVISIBLE);
		}
		allMatchesAdapter = new AllMatchesAdapter(R.layout.item_text_center_image_right, listCards, this);
		listView.setAdapter(allMatchesAdapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The match is looked up through the adapter rather than through the local list.
			Match match = allMatchesAdapter.getMatch(position);
			Intent intent = new Intent(RestoreMatch.this, Game.class);
			intent.putExtra(MatchDao.Properties.Id.name, match.getId());
			startActivity(intent);
			RestoreMatch.this.finish();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.all_item_shower, menu);
		MenuItem item = menu.findItem(R.id.search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String query) {
				filterCurrentAdapter(query);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				filterCurrentAdapter(query);
				return true;
			}
		};
		searchView.setOnQueryTextListener(queryTextListener);

		return true;
	}

	View.OnClickListener premiumButtonClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishing and starting a new instance, then starting PremiumActivation last, puts
			// the activation screen on top with a new RestoreMatch beneath it. That new instance
			// checks premium again when it resumes. The extra "featureIntent" with the value
			// "restoreGame" is passed on to the activation screen.
			RestoreMatch.this.finish();
			Intent intentReload = new Intent(RestoreMatch.this, RestoreMatch.class);
			startActivity(intentReload);
			Intent intent = new Intent(RestoreMatch.this, PremiumActivation.class);
			intent.putExtra("featureIntent", "restoreGame");
			startActivity(intent);
		}
	};

	/**
	 * Filters whichever adapter onResume created last; a new resume replaces it and drops that
	 * filter.
	 */
	private void filterCurrentAdapter(String query) {
		allMatchesAdapter.getFilter().filter(query);
	}
}
