/*
 * Shows the first-run screen: a swinging logo and two buttons, one leading to the instructions and
 * one to the card deck selection, each closing this screen behind it. On creation it also fills
 * the level table with eleven predefined levels, but only when that table is empty, so stored
 * levels are left untouched on later runs. The animation is started in onResume and cleared in
 * onPause. onPause also writes the first-time flag as false and stores the version code in the
 * preferences.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import dao.model.Level;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;

public class FirstTimeUsage extends BaseActivity {

	/**
	 * Loaded once in onCreate and reused each time onResume restarts it on the logo.
	 */
	Animation mAnimation;
	Preferences preferences;
	LinearLayout woodenBoardLogo;
	Button instructions;
	Button getStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time_usage);
		preferences = new Preferences(this);
		woodenBoardLogo = (LinearLayout) findViewById(R.id.logo);
		// Must be loaded here because onResume, which always follows onCreate, starts this
		// animation on the logo.
		mAnimation = AnimationUtils.loadAnimation(FirstTimeUsage.this,
				R.anim.swinging);
		instructions = (Button) findViewById(R.id.instructions);

		instructions
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(FirstTimeUsage.this,
								Instructions.class);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so pressing Back in
						// the instructions does not return here.
						finish();
					}
				});
		getStarted = (Button) findViewById(R.id.get_started);
		getStarted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(FirstTimeUsage.this,
						CardDeckSelection.class);
				startActivity(intent);
				finish();

			}
		});

		// Seeding runs only when the level table has no rows at all; a table holding even one
		// level is not topped up. loadAll reads every row just to count them.
		if ((getDaoSession()).getLevelDao().loadAll().size()==0) {
			// Each name is the localized "level" string, a space and the number, for example
			// "<level> 1". Level 1 has four players, folding allowed and five exchange cards.
			Level level1 = new Level();
			level1.setLevelNumber(1);
			level1.setLevelName(getString(R.string.level) + " " + String.valueOf(1));
			level1.setNumberOfPlayers(4);
			level1.setIsFoldingAllowed(true);
			level1.setNumberOfExchangeCards(5);
			level1.setInformationAboutLevel(getString(R.string.level1_info));
			(getDaoSession()).getLevelDao().insert(level1);

			// Level 2 differs from level 1 only in having three players.
			Level level2 = new Level();
			level2.setLevelNumber(2);
			level2.setLevelName(getString(R.string.level) + " " + String.valueOf(2));
			level2.setNumberOfPlayers(3);
			level2.setIsFoldingAllowed(true);
			level2.setNumberOfExchangeCards(5);
			level2.setInformationAboutLevel(getString(R.string.level2_info));
			(getDaoSession()).getLevelDao().insert(level2);

			// Level 3 is the only two-player level, and it forbids folding.
			Level level3 = new Level();
			level3.setLevelNumber(3);
			level3.setLevelName(getString(R.string.level) + " " + String.valueOf(3));
			level3.setNumberOfPlayers(2);
			level3.setIsFoldingAllowed(false);
			level3.setNumberOfExchangeCards(5);
			level3.setInformationAboutLevel(getString(R.string.level3_info));
			(getDaoSession()).getLevelDao().insert(level3);

			// Levels 4 to 7 keep four players with folding and count the exchange cards down as 3,
			// 2, 1, 0.
			Level level4 = new Level();
			level4.setLevelNumber(4);
			level4.setLevelName(getString(R.string.level) + " " + String.valueOf(4));
			level4.setNumberOfPlayers(4);
			level4.setIsFoldingAllowed(true);
			level4.setNumberOfExchangeCards(3);
			level4.setInformationAboutLevel(getString(R.string.level4_info));
			(getDaoSession()).getLevelDao().insert(level4);

			Level level5 = new Level();
			level5.setLevelNumber(5);
			level5.setLevelName(getString(R.string.level) + " " + String.valueOf(5));
			level5.setNumberOfPlayers(4);
			level5.setIsFoldingAllowed(true);
			level5.setNumberOfExchangeCards(2);
			level5.setInformationAboutLevel(getString(R.string.level5_info));
			(getDaoSession()).getLevelDao().insert(level5);

			Level level6 = new Level();
			level6.setLevelNumber(6);
			level6.setLevelName(getString(R.string.level) + " " + String.valueOf(6));
			level6.setNumberOfPlayers(4);
			level6.setIsFoldingAllowed(true);
			level6.setNumberOfExchangeCards(1);
			level6.setInformationAboutLevel(getString(R.string.level6_info));
			(getDaoSession()).getLevelDao().insert(level6);

			Level level7 = new Level();
			level7.setLevelNumber(7);
			level7.setLevelName(getString(R.string.level) + " " + String.valueOf(7));
			level7.setNumberOfPlayers(4);
			level7.setIsFoldingAllowed(true);
			level7.setNumberOfExchangeCards(0);
			level7.setInformationAboutLevel(getString(R.string.level7_info));
			(getDaoSession()).getLevelDao().insert(level7);

			// Levels 8 to 11 repeat the 3, 2, 1, 0 exchange counts of levels 4 to 7, but with
			// folding forbidden.
			Level level8 = new Level();
			level8.setLevelNumber(8);
			level8.setLevelName(getString(R.string.level) + " " + String.valueOf(8));
			level8.setNumberOfPlayers(4);
			level8.setIsFoldingAllowed(false);
			level8.setNumberOfExchangeCards(3);
			level8.setInformationAboutLevel(getString(R.string.level8_info));
			(getDaoSession()).getLevelDao().insert(level8);

			Level level9 = new Level();
			level9.setLevelNumber(9);
			level9.setLevelName(getString(R.string.level) + " " + String.valueOf(9));
			level9.setNumberOfPlayers(4);
			level9.setIsFoldingAllowed(false);
			level9.setNumberOfExchangeCards(2);
			level9.setInformationAboutLevel(getString(R.string.level9_info));
			(getDaoSession()).getLevelDao().insert(level9);

			Level level10 = new Level();
			level10.setLevelNumber(10);
			level10.setLevelName(getString(R.string.level) + " " + String.valueOf(10));
			level10.setNumberOfPlayers(4);
			level10.setIsFoldingAllowed(false);
			level10.setNumberOfExchangeCards(1);
			level10.setInformationAboutLevel(getString(R.string.level10_info));
			(getDaoSession()).getLevelDao().insert(level10);

			Level level11 = new Level();
			level11.setLevelNumber(11);
			level11.setLevelName(getString(R.string.level) + " " + String.valueOf(11));
			level11.setNumberOfPlayers(4);
			level11.setIsFoldingAllowed(false);
			level11.setNumberOfExchangeCards(0);
			level11.setInformationAboutLevel(getString(R.string.level11_info));
			(getDaoSession()).getLevelDao().insert(level11);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarted on every resume because onPause clears it.
		woodenBoardLogo.startAnimation(mAnimation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		woodenBoardLogo.clearAnimation();
		// Written in onPause, so the flag is stored even if the user leaves without pressing
		// either button.
		preferences.setFirstTimeUsage(false);
		preferences.setVersionCode();
	}

}
