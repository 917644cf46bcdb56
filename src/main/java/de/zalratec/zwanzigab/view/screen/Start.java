/*
 * Runs the app's start screen. It sends first-time users and intent-requested targets to other
 * screens, lets the user enter a name and start a game against the computer, and links to
 * settings, help, achievements, analysis, sharing and about. Starting a game creates the local
 * player rows on first use, or renames the human one afterwards. The online button and the ranking
 * shortcut appear only when isAtLeastOneMatchCreated reports true. It also fetches Firebase Remote
 * Config values, from which the rate-app period and the multiplayer free-trial end are read, and
 * it may open the premium screen, the rate dialog or the GDPR helper depending on stored
 * timestamps.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import dao.model.Player;
import dao.model.PlayerDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Constant;
import de.zalratec.zwanzigab.util.GdprHelper;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.dialog.RateAppDialog;
import de.zalratec.zwanzigab.view.screen.achievement.Achievement;
import de.zalratec.zwanzigab.view.screen.analysis.AnalysisOverall;
import de.zalratec.zwanzigab.view.screen.multiplayer.MultiplayerStart;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.zalratec.zwanzigab.view.screen.ranking.Ranking;
import de.zalratec.zwanzigab.view.screen.subscription.SubscriptionMultiplayer;
import de.zalratec.zwanzigab.view.screen.user.UserManager;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;
import de.zalratec.zwanzigab.view.updateNotes.UpdateFacebookLike;
import de.zalratec.zwanzigab.view.updateNotes.UpdateMultiplayerAndAchievements;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class Start extends BaseActivity {

    ImageButton instructions;
    ImageButton imageButtonSettings;
    ImageButton imageButtonAchievements;
    ImageButton imageButtonShare;
    ImageButton imageButtonAnalysis;
    ImageButton imageButtonAbout;
    Button buttonPlayOnline;
    Button buttonPlayVersusComputer;
    /**
     * Created at the start of onCreate; every other member of the class reads it.
     */
    Preferences preferences;
    EditText playerName;
    ImageView imageViewUser;
    ImageView imageViewMoneyBag;
    LinearLayout woodenBoardLogo;
    Animation mAnimation;
    /**
     * Configured and fetched in onCreate, and read again in goToMultiplayer for the free-trial
     * end.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        preferences = new Preferences(this);

        // FirstTimeUsage is started on top of this screen; onCreate still runs to the end and sets
        // up this screen beneath it.
        if(preferences.isFirstTimeUsage()) {
            Intent startFirstTimeUsageIntent = new Intent(this, FirstTimeUsage.class);
            startActivity(startFirstTimeUsageIntent);
        }

        // open the activity requested by the intent extra
        String goToActivity = getIntent().getStringExtra("GoToActivity");
        // A missing extra, or any value other than the four below, opens nothing extra.
        if(goToActivity != null) {
            if(goToActivity.equals("Multiplayer")) {
                Intent intent = new Intent(this, UpdateMultiplayerAndAchievements.class);
                startActivity(intent);
            } else if(goToActivity.equals("BavCardDeck")) {
                Intent intent = new Intent(this, UpdateBavarianCardDeck.class);
                startActivity(intent);
            } else if(goToActivity.equals("PremiumFunction")) {
                Intent intent = new Intent(this, PremiumActivation.class);
                intent.putExtra("featureIntent", "overview");
                startActivity(intent);
            } else if (goToActivity.equals("StartMultiplayer")) {
                Intent intent = new Intent(this, MultiplayerStart.class);
                startActivity(intent);
            }
        }

        playerName = (EditText) findViewById(R.id.player_name);
        playerName.setText(preferences.getPlayerName());

        buttonPlayOnline = (Button) findViewById(R.id.play_online);
        buttonPlayVersusComputer = (Button) findViewById(R.id.play_vs_computer);
        buttonPlayVersusComputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A name made only of spaces counts as empty, so an error is shown and no game
                // starts.
                if (playerName.getText().toString().trim().equals("")) {
                    playerName.setError(getString(R.string.hint_define_name));
                } else {
                    preferences.setPlayerName(playerName.getText().toString());
                    // With no player rows yet, MAX_AMOUNT_OF_PLAYERS rows are inserted: index 0 is
                    // the human with the entered name, and indexes 1 to 3 are computers named CMP1
                    // to CMP3. On later starts the first human row found is renamed instead.
                    if(getDaoSession().getPlayerDao().loadAll().size() == 0) {
                        for(int i = 0; i < Constant.MAX_AMOUNT_OF_PLAYERS; i ++) {
                            Player player = new Player();
                            if(i == 0) {
                                player.setIsComputer(false);
                                player.setPlayerName(preferences.getPlayerName());
                            } else if(i == 1) {
                                player.setIsComputer(true);
                                player.setPlayerName("CMP1");
                            } else if(i == 2) {
                                player.setIsComputer(true);
                                player.setPlayerName("CMP2");
                            } else if(i == 3) {
                                player.setIsComputer(true);
                                player.setPlayerName("CMP3");
                            }
                            getDaoSession().getPlayerDao().insert(player);
                        }
                    } else {
                        QueryBuilder<Player> qb = getDaoSession().getPlayerDao().queryBuilder();
                        qb.where(PlayerDao.Properties.IsComputer.eq(false));
                        List<Player> players = qb.list();
                        // Covers a table that has rows but no human player; in that case there is
                        // nothing to rename.
                        if(players.size() > 0) {
                            players.get(0).setPlayerName(playerName.getText().toString());
                            getDaoSession().getPlayerDao().update(players.get(0));
                        }
                    }

                    playerName.setError(null);
                    // When a match is already stored, StartVsComputer opens; otherwise Game opens
                    // directly.
                    if(isAtLeastOneMatchCreated()) {
                        Intent startChooseMatchIntent = new Intent(Start.this, StartVsComputer.class);
                        startActivity(startChooseMatchIntent);
                    } else {
                        Intent startMatchIntent = new Intent(Start.this, Game.class);
                        startActivity(startMatchIntent);
                    }
                }
            }
        });
        imageViewMoneyBag = (ImageView) findViewById(R.id.money_bag);
        // The online button shows, and the money bag links to Ranking, only when a match exists.
        // Otherwise the button is removed from the layout, and the bag is hidden but still takes
        // up its space.
        if(isAtLeastOneMatchCreated()) {
            enableOnlineButton();

            imageViewMoneyBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Start.this, Ranking.class);
                    startActivity(intent);
                }
            });

            // Animates the bag in from 1000 pixels above its place over one second, with no
            // horizontal change.
            TranslateAnimation animation = new TranslateAnimation(
                    imageViewMoneyBag.getX(), imageViewMoneyBag.getX(),
                    -1000, imageViewMoneyBag.getTop());
            animation.setDuration(1000);
            imageViewMoneyBag.setVisibility(View.VISIBLE);
            imageViewMoneyBag.startAnimation(animation);
        } else {
            buttonPlayOnline.setVisibility(View.GONE);
            imageViewMoneyBag.setVisibility(View.INVISIBLE);
        }

        imageViewUser = (ImageView) findViewById(R.id.user);
        // Requires a non-blank name, which is stored before UserManager opens; onResume hides this
        // image on every resume.
        imageViewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playerName.getText().toString().trim().equals("")) {
                    playerName.setError(getString(R.string.hint_define_name));
                } else {
                    preferences.setPlayerName(playerName.getText().toString());
                    Intent intent = new Intent(Start.this, UserManager.class);
                    startActivity(intent);
                }
            }
        });

        instructions = (ImageButton) findViewById(R.id.instructions);
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Start.this, Instructions.class);
                startActivity(intent);
            }
        });

        imageButtonAchievements = (ImageButton) findViewById(R.id.achievements);
        imageButtonAchievements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Start.this, Achievement.class);
                intent.putExtra("isLoadAchievementsRequested", true);
                startActivity(intent);
            }
        });

        imageButtonSettings = (ImageButton) findViewById(R.id.settings);
        imageButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Start.this, Settings.class);
                startActivity(intent);
            }
        });

        imageButtonAnalysis = (ImageButton) findViewById(R.id.analysis);
        imageButtonAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analysis needs premium; without it, the activation screen opens with analysis as
                // its feature intent.
                if(preferences.isPremiumActivated()) {
                    Intent intent = new Intent(Start.this, AnalysisOverall.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Start.this, PremiumActivation.class);
                    intent.putExtra("featureIntent", "analysis");
                    startActivity(intent);
                }
            }
        });

        imageButtonShare = (ImageButton) findViewById(R.id.share);
        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Start.this, UpdateFacebookLike.class);
                startActivity(intent);
            }
        });

        imageButtonAbout = (ImageButton) findViewById(R.id.about);
        imageButtonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Start.this, About.class);
                startActivity(intent);
            }
        });

        //start animation for the wooden board logo
        woodenBoardLogo = (LinearLayout) findViewById(R.id.logo);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.swinging);


        // recommendation to buy premium version
        if (!preferences.isPremiumActivated()) {
            // Shows the premium recommendation at most once per TIME_PERIOD_OF_RECOMMENDATION. The
            // stored time plus the period, in milliseconds, must be earlier than now. The time is
            // updated before the screen opens, so the next start waits a full period again.
            // Example: stored 1000 plus a period of 500, with now at 2000, opens the screen and
            // stores 2000.
            if((preferences.getLastRecommendationDate() + Preferences.TIME_PERIOD_OF_RECOMMENDATION) < new DateTime().getMillis()) {
                preferences.setLastRecommendationDate(new DateTime().getMillis());

                Intent intent = new Intent(Start.this, PremiumActivation.class);
                intent.putExtra("featureIntent", "overview");
                startActivity(intent);
            }
        }

        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // The XML defaults apply to every key until fetched values are activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfigs();

        // The fetch started above completes asynchronously, so this check normally sees the
        // defaults or the values activated on an earlier start.
        showRateAppDialog();

        // Runs the GDPR helper only for non-premium users who have at least one stored match.
        if(!preferences.isPremiumActivated() && getDaoSession().getMatchDao().loadAll().size() != 0) {
            GdprHelper gdprHelper = new GdprHelper(this, false);
            gdprHelper.initialise();
        }

    }

    /**
     * Fetches remote values and activates them only when the fetch succeeds; a failed fetch leaves
     * the earlier values in place. The completion listener is bound to this activity, so it is
     * removed if the activity stops first.
     */
    private void fetchRemoteConfigs() {
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that
        // each fetch goes to the server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings()
                .isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logo swing starts here and is cleared in onPause, so it runs only while the screen
        // is visible.
        woodenBoardLogo.startAnimation(mAnimation);
        // The stored name is shown again on every resume, so a name changed in Settings is kept;
        // onPause stores the text typed here.
        playerName.setText(preferences.getPlayerName());
        // Shows the online button once a match exists, for example after returning from a first
        // game. This method never hides it again.
        if(isAtLeastOneMatchCreated()) {
            enableOnlineButton();
        }
        imageViewUser.setVisibility(View.GONE);
    }

    private void showRateAppDialog() {
        // getInstance returns the same shared Remote Config object that onCreate configured.
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Opens the rate dialog once PERIOD_BETWEEN_RATE_APP milliseconds have passed since the
        // last one and first-time usage is over, storing the current time first. Example: last
        // shown at 0 with a period of 1000, checked at time 5000, shows the dialog and stores
        // 5000.
        if(preferences.getLastRateAppDialog() + mFirebaseRemoteConfig.getLong("PERIOD_BETWEEN_RATE_APP")< new DateTime().getMillis() && !preferences.isFirstTimeUsage()){
            preferences.setLastRateAppDialog(new DateTime().getMillis());
            RateAppDialog.newInstance().show(getFragmentManager(), "rateAppDialog");
        }
    }

    /**
     * Makes the online button visible and attaches its click and long-press handlers; each further
     * call replaces both handlers.
     */
    private void enableOnlineButton() {
        buttonPlayOnline.setVisibility(View.VISIBLE);
        buttonPlayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMultiplayer();
            }
        });
        buttonPlayOnline.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(Start.this, UpdateMultiplayerAndAchievements.class);
                startActivity(intent);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Once the free-trial end has passed and no subscription is active, opens the subscription
     * screen; otherwise opens MultiplayerStart. The end comes from Remote Config as epoch
     * milliseconds. Example: end 1000, now 2000 and no subscription leads to
     * SubscriptionMultiplayer.
     */
    private void goToMultiplayer() {
        Date today = new Date();
        Date freeTrialEnds = new Date();
        freeTrialEnds.setTime(mFirebaseRemoteConfig.getLong("KEY_DATE_MULTIPLAYER_FREE_TRIAL_ENDS"));
        if(today.compareTo(freeTrialEnds) > 0 && !preferences.isSubscriptionActivated()) {
            Intent intent = new Intent(this, SubscriptionMultiplayer.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MultiplayerStart.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops both animations while the screen is hidden and stores the typed name, even when it
        // is blank.
        woodenBoardLogo.clearAnimation();
        imageViewMoneyBag.clearAnimation();
        preferences.setPlayerName(playerName.getText().toString());
    }
}
