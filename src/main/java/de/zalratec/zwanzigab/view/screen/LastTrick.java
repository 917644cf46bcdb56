/*
 * Shows the cards of the last trick stored for one match, placed around a central table view
 * according to their seating position. The match id and card size come from the launching intent,
 * or from the saved state after recreation, which onSaveInstanceState writes. The screen opens its
 * own database helper and DAO session, clears the session cache, and closes the helper in
 * onDestroy. When no cards are stored for the match, the no-trick text view is made visible
 * instead.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dao.model.CardDeckCard;
import dao.model.DaoMaster;
import dao.model.DaoSession;
import dao.model.LastTrickCard;
import dao.model.LastTrickCardDao;
import dao.model.MatchDao;
import dao.model.ParticipantCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.DatabaseHelper;
import de.zalratec.zwanzigab.view.CardView;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LastTrick extends Activity {
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SQLiteDatabase db;
	DatabaseHelper helper;
	Button backButton;
	TextView textViewNoTrick;
	long matchId;
	int cardViewWidth;
	int cardViewHeight;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Width and height are saved as longs and read back with getLong and a cast in onCreate,
		// so both places must use the same keys and type.
		outState.putLong(MatchDao.Properties.Id.name, matchId);
		outState.putLong("width", cardViewWidth);
		outState.putLong("height", cardViewHeight);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last_trick);

		helper = new DatabaseHelper(this);
		db = helper.getWritableDatabase();
		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		// Clearing the session empties its cache of loaded entities, so the query below reads the
		// rows from the database.
		daoSession.clear();

		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(onBackButtonPressed);
		textViewNoTrick = (TextView) findViewById(R.id.no_trick_available_text);
		View centerTable = this.findViewById(R.id.centerTable);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
		// A non-null bundle means the activity is being recreated, for example after rotation.
		// Missing keys fall back to 0 for the id, 50 for the width and 100 for the height.
		if (savedInstanceState != null) {
			this.matchId = savedInstanceState.getLong(MatchDao.Properties.Id.name, 0);
			this.cardViewWidth = (int) savedInstanceState.getLong("width", 50);
			this.cardViewHeight = (int) savedInstanceState.getLong("height", 100);
		} else {
			this.matchId = getIntent().getLongExtra(MatchDao.Properties.Id.name, 0);
			// These are read as int extras, so the caller must put ints; a long stored under these
			// keys would give the defaults 50 and 100.
			this.cardViewWidth = getIntent().getIntExtra("width", 50);
			this.cardViewHeight = getIntent().getIntExtra("height", 100);
		}
		QueryBuilder<LastTrickCard> builder = daoSession.getLastTrickCardDao().queryBuilder();
		builder.where(LastTrickCardDao.Properties.MatchId.eq(matchId));
		List<LastTrickCard> listLastTrickCard = builder.list();
		// An empty result for the match shows the no-trick text and adds no card views.
		if (builder.list().size() == 0) {
			textViewNoTrick.setVisibility(View.VISIBLE);

		} else {
			for (LastTrickCard lastTrickCard : listLastTrickCard) {
				// Each stored card is wrapped in a new ParticipantCard and CardDeckCard with the
				// fixed id 1 so that CardView can draw it; the shown code never inserts these
				// objects.
				ParticipantCard participantCard = new ParticipantCard();
				CardDeckCard card = new CardDeckCard();
				card.setId(1L);
				card.setCard(lastTrickCard.getCard());
				participantCard.setCardDeckCard(card);
				// Position 0 goes below the table, 1 to its left, 2 above and 3 to its right. Any
				// other value adds no rules, so RelativeLayout places that card at its top-left
				// corner.
				int seatingPosition = lastTrickCard.getSeatingPosition();
				CardView cardView = new CardView(this, participantCard);
				// Every card gets the same size, taken from the passed or restored width and
				// height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cardViewWidth, cardViewHeight);
				if (seatingPosition == 1) { // left of the table
					lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.LEFT_OF, centerTable.getId());
					int currentOrientation = getResources().getConfiguration().orientation;
					// Side cards are turned only in portrait, -90 degrees on the left and 90 on
					// the right; in landscape they stay upright.
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						cardView.setRotation(-90);
					}
				} else if (seatingPosition == 2) { // above the table
					lp.addRule(RelativeLayout.ABOVE, centerTable.getId());
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				} else if (seatingPosition == 0) { // below the table
					lp.addRule(RelativeLayout.BELOW, centerTable.getId());
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				} else if (seatingPosition == 3) { // right of the table
					lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.RIGHT_OF, centerTable.getId());
					int currentOrientation = getResources().getConfiguration().orientation;
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						cardView.setRotation(90);
					}
				}
				cardView.setLayoutParams(lp);
				rootView.addView(cardView);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		helper.close();
	}

	View.OnClickListener onBackButtonPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LastTrick.this.finish();
		}
	};
}
