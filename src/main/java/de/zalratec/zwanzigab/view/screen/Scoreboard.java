package de.zalratec.zwanzigab.view.screen;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dao.model.Level;
import dao.model.LevelDao;
import dao.model.Match;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;
import dao.model.PointHistoryItem;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.MatchManager;
import de.zalratec.zwanzigab.util.AdHelper;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Constant;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.dialog.AchievementAccessDialog;
import de.zalratec.zwanzigab.view.dialog.CustomAlertDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelDialog;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.achievement.Achievement;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The Scoreboard shows the points every participant of the current match has got in every round. The top of the scoreboard holds the
 * playername of the player, followed by the columns of the computers (comp2 and comp3 are only shown if they take part in the match).
 * <p/>
 * When the match is ended, a dialog with the winner is shown: a smiling face if the player won, otherwise the image of the winning
 * computer.
 * <p/>
 * On the bottom of the scoreboard you find the continue / newGame button. If the player won the match, a "nextlevel"-button is shown as
 * well, which brings premium users to the next level and other users to the premium activation.
 */
public class Scoreboard extends BaseActivity implements CustomAlertDialog.CustomAlertDialogClickListener, CustomLevelDialog
        .CustomLevelDialogClickListener,
        AchievementAccessDialog.AchievementAccessDialogClickListener {

    /**
     * Interval in rounds for showing the interstitial ad; rounds divisible by this value show it.
     */
    private final static int MODULO_SHOW_AD = 3;
    /**
     * The LinearLayout which holds the Computer 2 label and current points column
     */
    LinearLayout layoutComp2;
    /**
     * The LinearLayout which holds the Computer 3 label and current points column
     */
    LinearLayout layoutComp3;
    /**
     * The current match object
     */
    Match match;
    /**
     * Holds all points histories of all participants of a match
     */
    List<List<PointHistoryItem>> allPointHistories;
    /**
     * The TextView which holds the "playername" of the current Player
     */
    TextView textPlayerName;
    /**
     * The "continue" or "new game" Button which shows on the bottom of the screen
     */
    Button continueButton;
    /**
     * The banner ad which is shown to non premium users
     */
    AdView adView;
    /**
     * TextView Holding the name of Computer 2
     */
    TextView textComp2;
    /**
     * TextView Holding the name of Computer 3
     */
    TextView textComp3;
    /**
     * Observe if this is a premium user or not. based on this we activte or deactivate the ads. secondly we only show the next level button,
     * when the user is premium.
     */
    Preferences preferences;
    /**
     * Table Layout which holds the whole Scoreboard including table header and the table on the bottom
     */
    TableLayout scoreboardTable;
    /**
     * The "next level" Button which shows on the bottom of the screen
     */
    Button nextLevelButton;
    /**
     * This Toast is meant to show some information to the user.
     */
    ToastZwanzigAb toastZwanzigAb;
    /**
     * The InterstitialAd which can pop up on this screen. It is only shown every third round.
     */
    InterstitialAd mInterstitialAd;
    /**
     * holds the information if the nextLevel button is shown, which is the case when the player has won the match
     */
    boolean showNextLevel;


    @Override
    protected void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        // Stores the match id under the same key the intent uses, so onCreate can reload the same
        // match after the activity is recreated.
        toSave.putLong(MatchDao.Properties.Id.name, match.getId());
    }

    /**
     * Defining the xml file to be set to this activity, connecting the elements from the view to the activity and defining the click
     * listeners as well
     * handling the intoObjects from the former Activity
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoreboard);
        this.preferences = new Preferences(this);
        this.toastZwanzigAb = new ToastZwanzigAb(this);
        adView = (AdView) findViewById(R.id.adView);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // A saved state takes precedence over the intent; if the key is missing from either
        // source, the id falls back to 0.
        long matchId;
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getLong(MatchDao.Properties.Id.name, 0);
        } else {
            Intent intent = getIntent();
            matchId = intent.getLongExtra(MatchDao.Properties.Id.name, 0);
        }
        this.match = getDaoSession().getMatchDao().load(matchId);
        this.scoreboardTable = (TableLayout) findViewById(R.id.scoreboardTable);

        this.textPlayerName = (TextView) findViewById(R.id.text_player_name);
        this.textComp2 = (TextView) findViewById(R.id.text_comp2);
        this.layoutComp2 = (LinearLayout) findViewById(R.id.layout_comp2);
        this.textComp3 = (TextView) findViewById(R.id.text_comp3);
        this.layoutComp3 = (LinearLayout) findViewById(R.id.layout_comp3);
        this.continueButton = (Button) findViewById(R.id.continue_button);

        if (match.getIsEnded()) {
            this.continueButton.setText(getString(R.string.new_game));
        }
        this.continueButton.setOnClickListener(continueButtonClicked);
        // The continue button becomes visible only after a 950 ms delay and then fades in over
        // 1600 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                continueButton.setVisibility(View.VISIBLE);
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(1600); //You can manage the blinking time with this parameter
                anim.setRepeatMode(Animation.REVERSE);
                continueButton.startAnimation(anim);
            }
        }, 950);

        this.nextLevelButton = (Button) findViewById(R.id.nextlevel_button);
        this.nextLevelButton.setOnClickListener(nextLevelButtonClicked);

        createScoreboardTable();

        // An ended match must have at least one participant flagged as winner, or get(0) throws.
        // With several winners, only the first one from the query is shown.
        if (match.getIsEnded()) {
            ImageView image1 = new ImageView(this);
            image1.setImageDrawable(getResources().getDrawable((R.drawable.smiling_face)));
            ImageView image2 = new ImageView(this);
            image2.setImageDrawable(getResources().getDrawable(R.drawable.non_smiling_face));

            QueryBuilder<MatchParticipant> queryBuilder = getDaoSession().getMatchParticipantDao().queryBuilder();
            queryBuilder.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()), MatchParticipantDao.Properties.IsMatchWinner.eq(true));
            List<MatchParticipant> matchParticipants = queryBuilder.list();
            ImageView image;
            // Only a human winner sets showNextLevel, so the next level button appears only after
            // the player has won.
            if (!matchParticipants.get(0).getPlayer().getIsComputer()) {
                image = image1;
                showNextLevel = true;
            } else {
                image = image2;
                // Computer winners are matched by their literal player names. Any other computer
                // name keeps the non-smiling face.
                if (matchParticipants.get(0).getPlayer().getPlayerName().equals("CMP1")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.comp_1));
                } else if (matchParticipants.get(0).getPlayer().getPlayerName().equals("CMP2")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.comp_2));
                } else if (matchParticipants.get(0).getPlayer().getPlayerName().equals("CMP3")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.comp_3));
                }
            }
            String playerName = matchParticipants.get(0).getPlayer().getPlayerName();
            // The displayed round count is one less than the stored number of rounds: a match with
            // 5 stored rounds reads "4".
            String roundNumber = String.valueOf(match.getNumberOfRounds() - 1);

            FragmentManager fm = getFragmentManager();
            CustomAlertDialog customAlertDialog = CustomAlertDialog.newInstance(image, true, playerName, String.format(getString(R
                    .string.wins_the_game_in), roundNumber));
            customAlertDialog.show(fm, "customDialog");
        }

        // A width of 0 with weight 1 lets the continue button share the row equally with the next
        // level button.
        if (showNextLevel) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.gravity = Gravity.CENTER_VERTICAL;
            this.continueButton.setLayoutParams(params);
            this.nextLevelButton.setVisibility(View.VISIBLE);
        } else {
            this.nextLevelButton.setVisibility(View.GONE);
        }
        loadAd();
    }

    /**
     * Builds one row per round and one column per participant, in the order the participant query
     * returns them. Every point history must hold at least getNumberOfRounds() items, or get(i)
     * throws. Old rows are removed first, so calling this again rebuilds the table instead of
     * appending to it.
     */
    public void createScoreboardTable() {
        this.textPlayerName.setText(preferences.getPlayerName());
        scoreboardTable.removeAllViews();
        QueryBuilder<MatchParticipant> builder = getDaoSession().getMatchParticipantDao().queryBuilder();
        builder.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()));
        List<MatchParticipant> listParticipants = builder.list();
        // The player plus one computer are always shown. A third participant makes the comp2
        // column visible and a fourth makes the comp3 column visible.
        if (listParticipants.size() > 2) {
            layoutComp2.setVisibility(View.VISIBLE);
            if (listParticipants.size() > 3) {
                layoutComp3.setVisibility(View.VISIBLE);
            }
        }
        this.allPointHistories = new ArrayList<List<PointHistoryItem>>();

        for (MatchParticipant matchParticipant : listParticipants) {
            List<PointHistoryItem> pointHistories = matchParticipant.getPointHistoryItem_MatchParticipant();
            allPointHistories.add(pointHistories);
        }
        // Rows run from 0 to getNumberOfRounds() - 1 inclusive, so 4 rounds give rows 0 to 3.
        for (int i = 0; i <= match.getNumberOfRounds() - 1; i++) {
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // one cell per participant for the current round
            for (List<PointHistoryItem> pointHistory : allPointHistories) {
                TextView labelCellNumber = new TextView(this);
                labelCellNumber.setText(String.valueOf(pointHistory.get(i).getPoints()));
                // From the third row on (i > 1), a score equal to the previous round's score is
                // shown as "-". For example, 20, 17, 17 displays as 20, 17, -. The first two rows
                // always show numbers.
                if (i > 1 && (pointHistory.get(i).getPoints().equals(pointHistory.get(i -
                        1).getPoints()))) {
                    labelCellNumber.setText("-");
                }
                labelCellNumber.setGravity(Gravity.CENTER);
                labelCellNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                // The last entry of each history is drawn in red. Its text can still be replaced
                // by "-" when it equals the previous item, or by "0" when the points are negative.
                // The "0" check comes last, so it wins over "-".
                if (i == pointHistory.size() - 1) {
                    labelCellNumber.setTextColor(Color.RED);
                    if (pointHistory.size() > 1 && (pointHistory.get(pointHistory.size() - 1)
                            .equals(pointHistory.get(pointHistory.size() - 2)))) {
                        labelCellNumber.setText("-");
                    }
                    if (pointHistory.get(pointHistory.size() - 1).getPoints() < 0) {
                        labelCellNumber.setText("0");
                    }
                } else {
                    labelCellNumber.setTextColor(Color.BLACK);
                }
                labelCellNumber.setBackgroundColor(getResources().getColor(R.color.white_creme));
                labelCellNumber.setLayoutParams(new TableRow
                        .LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                tr.addView(labelCellNumber);
            }
            scoreboardTable.addView(tr, new TableLayout
                    .LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        }

        // Posting the scroll defers it until after the new rows are laid out, so the view ends on
        // the latest round.
        findViewById(R.id.scroll_view_scoreboard).post(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view_scoreboard);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scoreboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_continue) {
            goToGame();
        } else if (id == R.id.action_home) {
            // The scoreboard is finished before the start screen opens, so it is not left on the
            // back stack.
            finish();
            startActivity(new Intent(this, Start.class));
        } else if (id == R.id.action_level_info) {
            Level level = match.getLevel();
            FragmentManager fm = getFragmentManager();
            CustomLevelDialog customLevelDialog = CustomLevelDialog.newInstance(level.getLevelName(), level.getInformationAboutLevel
                    (context));
            customLevelDialog.show(fm, "customLevelDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * function which loads ads if user is not a premium user
     */
    private void loadAd() {
        // Ads load only for users without premium and only when the match id is greater than 1, so
        // the match with id 1 never shows ads.
        if (!preferences.isPremiumActivated() && match.getId() > 1) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = AdHelper.getAdRequestWithTestDevices();
            adView.loadAd(adRequest);
            this.mInterstitialAd = new InterstitialAd(this);
            this.mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_interstitial_unit_id));
            mInterstitialAd.loadAd(AdHelper.getAdRequestWithTestDevices());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.d("ZWANZIG_AB", " " + errorCode);
                }

                @Override
                public void onAdLoaded() {
                    if (!preferences.isPremiumActivated()) {
                        // Premium status is read again when the interstitial finishes loading. The
                        // interstitial is shown only when the round count is a multiple of
                        // MODULO_SHOW_AD, e.g. rounds 3, 6 and 9.
                        if (match.getNumberOfRounds() % MODULO_SHOW_AD == 0) {
                            mInterstitialAd.show();
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                /**
                 * Gets called when the add is closed
                 */
                public void onAdClosed() {
                    // Closing the interstitial opens the premium screen only on rounds divisible
                    // by 6. Since the ad is shown only on multiples of 3, this happens on every
                    // second shown interstitial, e.g. rounds 6 and 12.
                    if (match.getNumberOfRounds() % 6 == 0) {
                        Intent premiumScreen = new Intent(Scoreboard.this, PremiumActivation.class);
                        premiumScreen.putExtra("featureIntent", "overview");
                        startActivity(premiumScreen);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * The banner is paused before the superclass call.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * The banner is destroyed before the activity is torn down by the superclass.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * the onClickListener which is called if the continueButton is clicked in order to call the goToGame() function
     */
    public View.OnClickListener continueButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToGame();
        }
    };
    /**
     * the onClickListener which is called if the nextLevelButton is clicked in order to check if the user is premium and holds a right on
     * the level button
     */
    View.OnClickListener nextLevelButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (preferences.isPremiumActivated()) {
                // Level numbers below 11 go straight back to Game with this match id and its
                // current level number. Level 11 and above instead show the congratulation toast
                // and the achievement access dialog.
                if (match.getLevel().getLevelNumber() < Constant.MAX_AMOUNT_OF_LEVELS) {
                    Intent intent = new Intent(Scoreboard.this, Game.class);
                    intent.putExtra(MatchDao.Properties.Id.name, match.getId());
                    intent.putExtra(LevelDao.Properties.LevelNumber.name, match.getLevel().getLevelNumber());
                    startActivity(intent);
                    finish();
                } else {
                    toastZwanzigAb.showToast(Scoreboard.this, getString(R.string.congrats_master), Toast.LENGTH_LONG);
                    AchievementAccessDialog achievementAccessDialog = AchievementAccessDialog.newInstance();
                    achievementAccessDialog.show(getFragmentManager(), "achievementAccessDialogClickListener");
                }
            } else {
                // Non-premium users are sent to premium activation with the "levels" feature and
                // the match id, and this screen is closed.
                Intent intent = new Intent(Scoreboard.this, PremiumActivation.class);
                intent.putExtra("featureIntent", "levels");
                intent.putExtra(MatchDao.Properties.Id.name, match.getId());
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Finishing after starting Game keeps the scoreboard out of the back stack, so returning from
     * Game never lands here.
     */
    private void goToGame() {
        Intent intent = new Intent(Scoreboard.this, Game.class);
        intent.putExtra(MatchDao.Properties.Id.name, match.getId());
        intent.putExtra(LevelDao.Properties.LevelNumber.name, match.getLevel().getLevelNumber());
        startActivity(intent);
        finish();
    }

    @Override
    public void onCustomLevelDialogClicked() {
    }

    @Override
    public void onCustomAlertDialogClicked(boolean isYesNo, MatchManager.MatchAction matchAction, boolean isPositive) {
    }

    @Override
    public void onAchievementAccessClicked(boolean buttonPressed) {
        // The achievement screen opens only if the dialog button was pressed; dismissing the
        // dialog any other way does nothing.
        if (buttonPressed) {
            Intent intent = new Intent(this, Achievement.class);
            intent.putExtra("isLoadAchievementsRequested", true);
            startActivity(intent);
        }
    }

    /**
     * Back is deliberately swallowed. The screen can be left only through the continue, next level
     * or menu actions.
     */
    @Override
    public void onBackPressed() {
    }
}
