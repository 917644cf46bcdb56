/*
 * Runs one round of a five-card trick game between the human player and computer players, on one
 * screen. The round goes through phases. First trump is chosen, by touching a hand card or through
 * the hearts-blind dialog, which non-premium players unlock by watching a rewarded video. Next,
 * cards are marked for exchange and the player starts or folds. Then cards are played by drag or
 * tap, and the computers answer on staggered timers. After each trick, the stored table cards are
 * evaluated and deleted, and the cards slide toward the winner's seat; once the hand is empty the
 * scoreboard opens and the screen finishes. MatchManager, the database session and two blocker
 * views covering the hand are shared by all of these steps, and delayed handlers set the order of
 * the UI changes.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import dao.model.Card;
import dao.model.CardDeckCard;
import dao.model.LastTrickCard;
import dao.model.LastTrickCardDao;
import dao.model.LevelDao;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;
import dao.model.ParticipantCard;
import dao.model.TableCard;
import dao.model.TableCardDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.HelpManager;
import de.zalratec.zwanzigab.model.MatchManager;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.util.AdHelper;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.CardBlocker;
import de.zalratec.zwanzigab.view.CardBlockerGreenVisible;
import de.zalratec.zwanzigab.view.CardExchange;
import de.zalratec.zwanzigab.view.CardPlaceholder;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.DownCardView;
import de.zalratec.zwanzigab.view.dialog.CustomAdHeartsBlindDialog;
import de.zalratec.zwanzigab.view.dialog.CustomAlertDialog;
import de.zalratec.zwanzigab.view.dialog.CustomHeartsBlindDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelAchievedDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelDialog;
import de.zalratec.zwanzigab.view.dialog.ZwanzigAbProgressDialog;
import de.zalratec.zwanzigab.view.materials.Table;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.zalratec.zwanzigab.view.suites.SuiteView;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;
import de.zalratec.zwanzigab.view.updateNotes.UpdateFacebookLike;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity for the running round. It is also the listener for every dialog it opens and for the
 * rewarded video ad, so each answer comes back through the callback methods further down rather
 * than as a return value.
 */
public class Game extends BaseActivity implements RewardedVideoAdListener, CustomAlertDialog.CustomAlertDialogClickListener,
        CustomAdHeartsBlindDialog.CustomAdHeartsBlindDialogClickListener, CustomHeartsBlindDialog.CustomHeartsBlindDialogClickListener,
        CustomLevelDialog.CustomLevelDialogClickListener, CustomLevelAchievedDialog.CustomLevelAchievedDialogClickListener {

    FloatingActionButton fab;
    RelativeLayout cardLayout1, cardLayout2, cardLayout3, cardLayout4, cardLayout5, rootView;
    Button startGameButton, foldButton;
    View centerTableView;
    RelativeLayout scoreboardPlayer, tableRootView;
    CardPlaceholder tableCardPlaceholder;
    CardView cardView1, cardView2, cardView3, cardView4, cardView5;
    CardBlocker cardBlocker;
    CardBlockerGreenVisible cardBlockerGreenVisible;
    SuiteView trumpTable;
    ImageView heartsBlindView;
    Table table;
    /**
     * True while the one-tap hand overlay is playing. showFingerTapHelp checks it so that a second
     * overlay is not stacked on the first before the first one clears the flag.
     */
    boolean isFingerTapAnimationRunning = false;

    /**
     * Hand slots in card order: index 0 holds card 1, index 4 holds card 5. The start button
     * passes this index to exchangePlayerCard, so the order here has to match the order of
     * getPlayerCards.
     */
    List<RelativeLayout> allCardLayouts = new ArrayList<>(5);
    /**
     * Card views lying on the table for the trick in progress, from the human and the computers
     * alike. actionAfterCardEvaluation dims, animates and then clears them once the trick is
     * decided.
     */
    List<CardView> tableCardViews = new ArrayList<>();
    /**
     * Number of hand cards currently marked for exchange. The touch listener raises and lowers it,
     * and isExchangeAllowed compares it with the level's limit before another card may be marked.
     */
    int selectedCardsForExchange = 0;
    /**
     * Toast helper shared through a static field; onCreate builds a new one each time the screen
     * is created.
     */
    private static ToastZwanzigAb toastZwanzigAb;

    ImageView helpFingerTap;

    Preferences preferences;
    HelpManager helpManager;
    MatchManager matchManager;

    /**
     * Progress dialog shown only while a rewarded video is loading; every ad callback closes it
     * through removeDialog.
     */
    private ProgressDialog dialog;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * isRewarded is set only in onRewarded and read in onRewardedVideoAdClosed. needToHideCards is
     * set in onCreate when the ad offer is shown, so the hand stays covered until the player
     * answers that offer.
     */
    boolean isRewarded = false, needToHideCards = false;

    /**
     * Start button handler. It ends the exchange phase, swaps the marked cards for new ones from
     * the deck and begins play.
     */
    View.OnClickListener startButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When a computer defines trump, the human does not lead. The hand is therefore
            // blocked until the computers seated before the player have laid their cards.
            if (!matchManager.getNonCompMatchParticipant().getIsTrumpDefiner()) {
                inactivateCards();
            }
            startGameButton.setVisibility(View.INVISIBLE);
            matchManager.removeFoldOptions();

            MatchParticipant matchParticipant = matchManager.getNonCompMatchParticipant();
            // Pressing start means the player takes part in this round, so any fold flag is
            // cleared and written to the database.
            matchParticipant.setFoldedRound(false);
            matchParticipant.update();

            // replace every card marked for exchange with the next card of the deck
            for (int i = 0; i < allCardLayouts.size(); i++) {
                RelativeLayout cardLayout = allCardLayouts.get(i);
                // A slot has a second child only when a CardExchange marker was added to it,
                // because the face-down covers of slots 4 and 5 were removed in
                // actionAfterTrumpDefined. Example: with cards 2 and 5 marked, layouts 1 and 4
                // have two children, so indexes 1 and 4 get a new card from the deck and the other
                // three keep theirs.
                if (cardLayout.getChildCount() > 1) {
                    CardDeckCard nextCardOfDeck = matchManager.getCardDeck().getNextCardOfDeck(matchManager.getMatch(), null);
                    ParticipantCard participantCard = matchManager.exchangePlayerCard(i, nextCardOfDeck);
                    // The old card and its marker go together. A fresh view with its own touch
                    // listener is put in their place, so the new card takes part in play like the
                    // others.
                    cardLayout.removeAllViews();
                    CardView cardView = new CardView(context, participantCard);
                    cardView.setOnTouchListener(new MyTouchListener());
                    cardLayout.addView(cardView);
                }
            }

            // The computers do their own pre-round work only now, after the human's exchange has
            // been stored.
            matchManager.computersPreRoundActions(false, true);
            matchManager.setPlayingStarted(true);

            // the exchange help goes with its own fold button: a started round cannot be folded
            helpManager.removeExchangeCardAndPotentialFoldingHelp();
            if (matchManager.getPreferences().isHelpOn()) {
                helpManager.setPlayCardOnTableHelp();
            }

            // computer players sitting before the human player start
            if (!matchManager.getNonCompMatchParticipant().getIsTrumpDefiner()) {
                playCompCards(false);
            }
        }
    };

    /**
     * Fold handler. The human sits out the round, and the tricks of the remaining players are
     * settled without any card being played.
     */
    public View.OnClickListener foldButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MatchParticipant matchParticipant = matchManager.getNonCompMatchParticipant();
            matchParticipant.setFoldedRound(true);
            matchParticipant.update();

            final ZwanzigAbProgressDialog progressDialog = new ZwanzigAbProgressDialog(Game.this,
                    getResources().getString(R.string.in_progress));

            // Runs on a separate thread so the progress dialog stays up while the loop waits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only the fifth pass does real work. Each pass sleeps first, so the round is
                    // settled after 5 × 400 = 2000 ms.
                    for (int i = 1; i <= 5; i++) {
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (i == 5) {
                            matchManager.computersPreRoundActions(false, false);

                            // the remaining players split the tricks among themselves
                            List<MatchParticipant> nonFoldingParticipants = matchManager.getAllNonFoldingMatchParticipants();
                            // Five tricks are handed out; each updatePointsTricks call credits
                            // one. The trump definer gets three and the others share two. With
                            // three non-folding players this gives definer 3 and the other two 1
                            // each; with two players it gives definer 3 and the other 2.
                            for (int j = 0; j < nonFoldingParticipants.size(); j++) {
                                MatchParticipant participant = nonFoldingParticipants.get(j);
                                if (matchManager.isTrumpDefiner(participant)) {
                                    for (int k = 0; k < 3; k++) {
                                        matchManager.updatePointsTricks(participant, false);
                                        // The end check follows each of the definer's three
                                        // tricks, not only the last one.
                                        matchManager.checkIfMatchEnded(participant);
                                    }
                                } else {
                                    if (nonFoldingParticipants.size() == 2) {
                                        matchManager.updatePointsTricks(participant, false);
                                        matchManager.updatePointsTricks(participant, false);
                                    } else {
                                        matchManager.updatePointsTricks(participant, false);
                                    }
                                    matchManager.checkIfMatchEnded(participant);
                                }
                            }

                            progressDialog.dismiss();
                            // From here the fold ends like a played round: the scoreboard, a
                            // possible card-deck offer, then finish.
                            postRoundActions();
                        }
                    }
                }
            }).start();
        }
    };

    // --------------------------------------------------------------------------------------------
    // android-specific code

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the match id and the level number are kept. onCreate reloads everything else from
        // the database through these two keys.
        super.onSaveInstanceState(outState);
        outState.putLong(MatchDao.Properties.Id.name, matchManager.getMatch().getId());
        outState.putInt(LevelDao.Properties.LevelNumber.name, matchManager.getMatch().getLevel().getLevelNumber());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // on a crash, mark the match for reset and kill the process
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The handler is process-wide, so any uncaught exception lands here. The match is
                // flagged for reset, then the process ends with exit code 10. A failure while
                // flagging is only printed, so the kill still happens.
                try {
                    matchManager.matchNeedsToBeReset(throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        });
        setContentView(R.layout.activity_game);
        rootView = (RelativeLayout) findViewById(R.id.rootView);

        MobileAds.initialize(this, getString(R.string.ad_mob_id));
        dialog = new ProgressDialog(this);

        // One rewarded video instance per screen. It is resumed, paused and destroyed together
        // with the activity in the lifecycle methods below.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        preferences = new Preferences(this);
        toastZwanzigAb = new ToastZwanzigAb(this);

        Long matchId;
        int levelNumber;
        // A restored instance takes its ids from the saved bundle; a fresh start takes them from
        // the intent. Missing values fall back to match 0 and level 1.
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getLong(MatchDao.Properties.Id.name, 0l);
            levelNumber = savedInstanceState.getInt(LevelDao.Properties.LevelNumber.name, 1);
        } else {
            matchId = getIntent().getLongExtra(MatchDao.Properties.Id.name, 0l);
            levelNumber = getIntent().getIntExtra(LevelDao.Properties.LevelNumber.name, 1);
        }

        // Every later step of the screen works through this manager and the match it loaded.
        matchManager = new MatchManager(this, getDaoSession().getMatchDao().load(matchId), levelNumber);

        // The hearts-blind offer exists only when the human defines trump in this round.
        if (matchManager.getNonCompMatchParticipant().getIsTrumpDefiner()) {
            // A null flag is set to false and stored before the conditions below read it as a
            // plain boolean, so unboxing never meets null.
            if (matchManager.getMatch().getHasSeenOptionHeartsBlind() == null) {
                matchManager.getMatch().setHasSeenOptionHeartsBlind(false);
                getDaoSession().getMatchDao().update(matchManager.getMatch());
            }

            // Premium players with hearts blind switched on are asked at once. Non-premium players
            // are offered the feature in return for a video instead, but only for matches with an
            // id above 1; that branch does not look at isHeartsBlindActivated.
            if (!matchManager.isTrumpDefined() && !matchManager.getMatch().getHasSeenOptionHeartsBlind()
                    && preferences.isHeartsBlindActivated() && preferences.isPremiumActivated()) {
                askHeartsBlindTrump();
            } else if (!matchManager.isTrumpDefined() && !matchManager.getMatch().getHasSeenOptionHeartsBlind()
                    && !preferences.isPremiumActivated() && matchManager.getMatch().getId() > 1) {
                needToHideCards = true;
                askWatchAdGetHeartsBlindTrump();
            }
        }

        // verifyTrump stores the suite before the player confirms it. A suite left over from a
        // declined or unanswered question is cleared here while trump is still open.
        if (!matchManager.getMatch().getIsTrumpDefined()) {
            matchManager.getMatch().setTrumpSuite(null);
            getDaoSession().getMatchDao().update(matchManager.getMatch());
        }

        // Drops land on the root view; MyDragListener decides by the drop height whether a card
        // reached the table.
        rootView.setOnDragListener(new MyDragListener());

        tableRootView = (RelativeLayout) findViewById(R.id.tableRootView);
        table = (Table) findViewById(R.id.table);
        centerTableView = findViewById(R.id.centerTable);

        startGameButton = (Button) findViewById(R.id.start_game_button);
        startGameButton.setOnClickListener(startButtonClicked);
        foldButton = (Button) findViewById(R.id.fold_round_button);
        foldButton.setOnClickListener(foldButtonClicked);

        cardBlocker = new CardBlocker(this);
        cardBlockerGreenVisible = new CardBlockerGreenVisible(this);

        // scoreboard widget of the human player
        scoreboardPlayer = (RelativeLayout) findViewById(R.id.scoreboardPlayer);

        // place the player cards
        List<ParticipantCard> playerCards = matchManager.getPlayerCards();
        ParticipantCard card1, card2, card3, card4, card5;

        // Up to five cards are placed, each tagged with its 1-based slot number, which the touch
        // listener uses to tell them apart. With fewer cards, the later layouts stay unset and out
        // of allCardLayouts.
        if (playerCards.size() > 0) {
            card1 = playerCards.get(0);
            cardView1 = new CardView(this.context, card1);
            cardView1.setTag(1);
            cardLayout1 = (RelativeLayout) findViewById(R.id.card1);
            allCardLayouts.add(cardLayout1);
            cardLayout1.addView(cardView1);
            cardView1.setOnTouchListener(new MyTouchListener());
        }

        if (playerCards.size() > 1) {
            card2 = playerCards.get(1);
            cardView2 = new CardView(this.context, card2);
            cardView2.setTag(2);
            cardLayout2 = (RelativeLayout) findViewById(R.id.card2);
            allCardLayouts.add(cardLayout2);
            cardLayout2.addView(cardView2);
            cardView2.setOnTouchListener(new MyTouchListener());
        }

        if (playerCards.size() > 2) {
            card3 = playerCards.get(2);
            cardView3 = new CardView(this.context, card3);
            cardView3.setTag(3);
            cardLayout3 = (RelativeLayout) findViewById(R.id.card3);
            allCardLayouts.add(cardLayout3);
            cardLayout3.addView(cardView3);
            cardView3.setOnTouchListener(new MyTouchListener());
        }

        if (playerCards.size() > 3) {
            card4 = playerCards.get(3);
            cardView4 = new CardView(this.context, card4);
            cardView4.setTag(4);
            cardLayout4 = (RelativeLayout) findViewById(R.id.card4);
            allCardLayouts.add(cardLayout4);
            cardLayout4.addView(cardView4);
            cardView4.setOnTouchListener(new MyTouchListener());
        }

        if (playerCards.size() > 4) {
            card5 = playerCards.get(4);
            cardView5 = new CardView(this.context, card5);
            cardView5.setTag(5);
            cardLayout5 = (RelativeLayout) findViewById(R.id.card5);
            allCardLayouts.add(cardLayout5);
            cardLayout5.addView(cardView5);
            cardView5.setOnTouchListener(new MyTouchListener());
        }

        // While trump is open, cards 4 and 5 are covered by face-down views tagged -1 and -2, each
        // added as the second child of its slot. cardLayout4 and cardLayout5 are set only when
        // five cards were placed above.
        if (!matchManager.isTrumpDefined()) {
            DownCardView downCardView4 = new DownCardView(this.context);
            downCardView4.setTag(-1);
            cardLayout4.addView(downCardView4);
            downCardView4.setOnTouchListener(new MyTouchListener());

            DownCardView downCardView5 = new DownCardView(this.context);
            downCardView5.setTag(-2);
            cardLayout5.addView(downCardView5);
            downCardView5.setOnTouchListener(new MyTouchListener());
        } else if (matchManager.isTrumpDefined() && !matchManager.isPlayingStarted()) {
            // Trump is known but play has not started, so the exchange phase is rebuilt: trump
            // view, start button and fold options.
            actionAfterTrumpDefined();
        }

        // if we are only waiting for the ad to start, hide cards for a better
        // optic
        cardView1.post(new Runnable() {
            @Override
            public void run() {
                // Queued on the view so it runs after onCreate, once rootView and cardView1 have
                // sizes for the cover.
                if (needToHideCards)
                    hideCards();
            }
        });

        // The help manager is created only after the card layouts, because it takes cardLayout2 as
        // an anchor.
        this.helpManager = new HelpManager(this, matchManager, rootView, cardLayout2, scoreboardPlayer);

        if (matchManager.isPlayingStarted()) {
            // views are measured only after onCreate, so place the trump and table cards delayed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addTrumpOnTable();

                    // Every stored table card is redrawn without animation, so a trick in progress
                    // reappears when the screen is created again.
                    for (TableCard card : matchManager.getMatchTableCards()) {
                        placeTableCardOfCmp(card.getParticipantCard(), false);
                    }
                }
            }, 500);
        }

        // Locks rotation to the current orientation family. The sensor may still flip within
        // landscape or within portrait, but the screen never switches between the two during a
        // match.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        ColorStateList colorStateList = new ColorStateList(cslHelper.getStates(), cslHelper.getColors());
        fab.setBackgroundTintList(colorStateList);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium players open LastTrick with the match id and the size of a hand card, so
                // it can draw cards at the same size. Others get the premium screen for the
                // last-trick feature.
                if (preferences.isPremiumActivated()) {
                    Intent intent = new Intent(Game.this, LastTrick.class);
                    intent.putExtra(MatchDao.Properties.Id.name, matchManager.getMatch().getId());
                    intent.putExtra("width", cardView1.getWidth());
                    intent.putExtra("height", cardView1.getHeight());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Game.this, PremiumActivation.class);
                    intent.putExtra("featureIntent", "lastTrick");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
        // Scoreboards and player names are refreshed each time the screen comes back to the front.
        matchManager.setScoreboards();
        matchManager.setPlayerNameTextView();
        try {
            if (matchManager.getPreferences().isHelpOn()) {
                // Help appears after 320 ms, and which help depends on the phase: trump still
                // open, or play started. In the exchange phase nothing is added here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!matchManager.isTrumpDefined()) {
                            helpManager.setTrumpDefinitionHelp();
                        } else if (matchManager.isPlayingStarted()) {
                            helpManager.setPlayCardOnTableHelp();
                        }
                    }
                }, 320);
            } else {
                // With help switched off, all three help overlays are removed.
                helpManager.removePlayCardOnTableHelp();
                helpManager.removeExchangeCardAndPotentialFoldingHelp();
                helpManager.removeTrumpDefinitionHelp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // with fewer than 4 points no cards can be exchanged, so the button only starts the game

        if (matchManager.getNonCompMatchParticipant().getTotalPoints() < 4) {
            // The touch listener applies the same limit and refuses to mark cards at 3 points or
            // fewer, so the button only starts the game.
            startGameButton.setText(getResources().getString(R.string.start_game));
        }
    }

    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
        // The last edit date is written to the match each time the screen pauses.
        matchManager.getMatch().setLastEditDate(new Date());
        getDaoSession().update(matchManager.getMatch());
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    // --------------------------------------------------------------------------------------------
    // game logic

    /**
     * Asks the player to confirm the chosen suite as trump.
     *
     * @param suite          the suite of the chosen card
     * @param suiteTranslate the translated string of the suite (e.g. Sonne for sun)
     * @param isQuestionMark true for the face-down fourth card, whose suite is shown as a question mark
     */
    private void verifyTrump(Suite suite, String suiteTranslate, boolean isQuestionMark) {
        View suiteIcon;
        String message;
        if (isQuestionMark) {
            suiteIcon = new ImageView(this);
            ((ImageView) suiteIcon).setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
            message = getString(R.string.question_fourth_card_trump);
        } else {
            suiteIcon = new SuiteView(this, suite);
            message = String.format(getString(R.string.as_trump), suiteTranslate);
        }

        // The suite is set before the answer arrives. A yes reaches onCustomAlertDialogClicked and
        // carries on with it; a no leaves it in place, and onCreate clears it if the screen is
        // built again while trump is still open.
        matchManager.setTrumpSuite(suite);
        CustomAlertDialog.newInstance(MatchManager.MatchAction.TRUMP_DEFINED, suiteIcon, getString(R.string.yes), getString(R.string.no),
                getString(R.string.trump), message).show(getFragmentManager(), "customDialog");
    }

    /**
     * Shows the hearts-blind question together with the standings. For two players with 12 and 8
     * points, the scoreboard line reads "A(12) B(8) ".
     */
    private void askHeartsBlindTrump() {
        SuiteView suiteIcon = new SuiteView(this, Suite.HEARTS);
        String message = getString(R.string.hearts_blind_question);
        String scoreboard = "";
        for (MatchParticipant participant : matchManager.getAllMatchParticipants()) {
            scoreboard += participant.getPlayer().getPlayerName() + "(" + participant.getHarmonizedTotalPoints() + ") ";
        }

        CustomHeartsBlindDialog.newInstance(MatchManager.MatchAction.HEARTS_BLIND_TRUMP_QUESTION, suiteIcon,
                getString(R.string.yes_points_quadruble), getString(R.string.no), getString(R.string.hearts_blind), message, scoreboard).show(
                getFragmentManager(), "customHeartsBlindDialog");
    }

    /**
     * Same layout for non-premium players; the positive button offers hearts blind in return for
     * watching a video.
     */
    private void askWatchAdGetHeartsBlindTrump() {
        SuiteView suiteIcon = new SuiteView(this, Suite.HEARTS);
        String message = getString(R.string.no_premium_want_feature);
        String scoreboard = "";
        for (MatchParticipant participant : matchManager.getAllMatchParticipants()) {
            scoreboard += participant.getPlayer().getPlayerName() + "(" + participant.getHarmonizedTotalPoints() + ") ";
        }

        CustomAdHeartsBlindDialog.newInstance(suiteIcon, getString(R.string.watch_ad_play_hearts_blind), getString(R.string.no),
                getString(R.string.hearts_blind), message, scoreboard).show(getFragmentManager(), "customAdHeartsBlindDialog");
    }

    @Override
    public void onCustomAlertDialogClicked(boolean isYesNo, MatchManager.MatchAction action, boolean isPositive) {
        // Only a yes to the trump question moves on. A no keeps the trump phase, so another card
        // can be touched.
        if (isYesNo && action == MatchManager.MatchAction.TRUMP_DEFINED && isPositive) {
            helpManager.removeTrumpDefinitionHelp();
            actionAfterTrumpDefined();
        }
    }

    @Override
    public void onCustomHeartsBlindDialogClicked(boolean positive, MatchManager.MatchAction action, boolean isHeartsBlind) {
        if (action == MatchManager.MatchAction.HEARTS_BLIND_TRUMP_QUESTION) {
            // Hearts blind makes hearts trump without any card being touched, and marks the round
            // so that addTrumpOnTable adds the hearts-blind icon.
            if (isHeartsBlind) {
                matchManager.setTrumpSuite(Suite.HEARTS);

                matchManager.getMatch().setIsLatestRoundHeartsBlind(true);
                getDaoSession().update(matchManager.getMatch());

                helpManager.removeTrumpDefinitionHelp();
                actionAfterTrumpDefined();
            }

            // Marked as seen whatever the answer, so onCreate does not ask again for this match.
            matchManager.getMatch().setHasSeenOptionHeartsBlind(true);
            getDaoSession().update(matchManager.getMatch());
        }
    }

    @Override
    public void onCustomAdvertisementHeartsBlindDialogClicked(boolean isRemoveAdvertisements, boolean isHeartsBlind) {
        // The offer is marked seen and the pending cover request dropped first, whatever the
        // player chose.
        matchManager.getMatch().setHasSeenOptionHeartsBlind(true);
        getDaoSession().update(matchManager.getMatch());
        needToHideCards = false;

        // Choosing the video keeps the cards covered until the ad closes. Choosing premium opens
        // its overview and uncovers the cards after one second. Declining both uncovers them at
        // once.
        if (isHeartsBlind) {
            loadRewardedVideoAd();
        } else if (isRemoveAdvertisements) {
            Intent intent = new Intent(this, PremiumActivation.class);
            intent.putExtra("featureIntent", "overview");
            startActivity(intent);
            showCards(true);
        } else if (!(isRemoveAdvertisements || isHeartsBlind)) {
            showCards(false);
        }
    }

    /**
     * Moves from the trump phase to the exchange phase after a 500 ms pause. It runs after a
     * confirmed trump, after hearts blind, and from onCreate when an exchange phase is resumed.
     */
    private void actionAfterTrumpDefined() {
        // short delay before the trump is shown
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (matchManager.getPreferences().isHelpOn()) {
                    MatchParticipant matchParticipant = matchManager.getNonCompMatchParticipant();
                    helpManager.setExchangeCardAndPotentialFoldHelp(matchParticipant);
                }

                // The defined flag is set before the views change, so the next touch on a card
                // goes to the exchange branch of the touch listener.
                matchManager.setTrumpDefined(true);
                addTrumpOnTable();

                // move the trump table down
                // move on the x and y axis, not from our but from the table's view
                Animation translate = new TranslateAnimation(trumpTable.getX(), trumpTable.getX(), table.getBottom(), trumpTable.getTop());
                // The trump view slides from the table's bottom edge up to its own top over 400
                // ms.
                translate.setDuration(400);
                trumpTable.startAnimation(translate);

                // if heart blind, change trump table icon
                if (matchManager.getMatch().getIsLatestRoundHeartsBlind() == null) {
                    matchManager.getMatch().setIsLatestRoundHeartsBlind(false);
                    getDaoSession().getMatchDao().update(matchManager.getMatch());
                }

                if (matchManager.getMatch().getIsLatestRoundHeartsBlind()) {
                    Animation translateHeartsBlind = new TranslateAnimation(trumpTable.getX(), trumpTable.getX(), table.getBottom(),
                            trumpTable.getTop());
                    translateHeartsBlind.setDuration(400);
                    heartsBlindView.startAnimation(translateHeartsBlind);
                }

                // The start button appears here and fades in over 400 ms, which opens the exchange
                // phase to the player.
                startGameButton.setVisibility(View.VISIBLE);

                Animation fade = new AlphaAnimation(0, 1);
                fade.setInterpolator(new DecelerateInterpolator());
                fade.setDuration(400);
                startGameButton.startAnimation(fade);

                MatchParticipant matchParticipant = matchManager.getNonCompMatchParticipant();
                // Fold options depend on the human participant and are shown next to the start
                // button.
                matchManager.setFoldOptions(matchParticipant);

                // if trump is defined remove the down card
                if (cardLayout4.getChildCount() > 1) {
                    // Index 1 is the face-down cover added in onCreate. A slot without a second
                    // child is left as it is.
                    cardLayout4.removeViewAt(1);
                }
                if (cardLayout5.getChildCount() > 1) {
                    cardLayout5.removeViewAt(1);
                }
            }
        }, 500);
    }

    /**
     * Adds the trump suite view, sized like a hand card, at the lower left of the table with the
     * fab margin. With hearts blind, a second icon goes on top with a margin 5 pixels smaller.
     */
    private void addTrumpOnTable() {
        trumpTable = new SuiteView(this, Suite.valueOf(matchManager.getTrumpSuite()));
        final RelativeLayout.LayoutParams layoutParamsCard = new RelativeLayout.LayoutParams(cardView1.getWidth(), cardView1.getHeight());
        layoutParamsCard.addRule(RelativeLayout.ALIGN_BOTTOM, table.getId());
        layoutParamsCard.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        int margin = (int) getResources().getDimension(R.dimen.fab_margin);
        layoutParamsCard.setMargins(margin, margin, margin, 0);
        trumpTable.setLayoutParams(layoutParamsCard);

        tableRootView.addView(trumpTable);

        if (matchManager.getMatch().getIsLatestRoundHeartsBlind() == null) {
            matchManager.getMatch().setIsLatestRoundHeartsBlind(false);
            getDaoSession().getMatchDao().update(matchManager.getMatch());
        }

        // The flag was normalised from null just above, so reading it as a boolean here is fine.
        if (matchManager.getMatch().getIsLatestRoundHeartsBlind()) {
            heartsBlindView = new ImageView(this);
            heartsBlindView.setImageDrawable(getResources().getDrawable(R.drawable.ic_hearts_blind));
            int heartsBlindMargin = (int) getResources().getDimension(R.dimen.fab_margin) - 5;
            layoutParamsCard.setMargins(heartsBlindMargin, heartsBlindMargin, heartsBlindMargin, 0);
            heartsBlindView.setLayoutParams(layoutParamsCard);

            tableRootView.addView(heartsBlindView);
        }
    }

    /**
     * Returns false and shows the level limit once the marked count has reached the level's number
     * of exchange cards. Example: with a limit of 2, a third card is refused while two are marked,
     * but a second is allowed while one is marked.
     */
    private boolean isExchangeAllowed() {
        if (selectedCardsForExchange >= matchManager.getMatch().getLevel().getNumberOfExchangeCards(this, null)) {
            toastZwanzigAb.showToast(
                    this,
                    String.format(getResources().getString(R.string.card_exchange_impossible_level_restriction),
                            String.valueOf(matchManager.getMatch().getLevel().getNumberOfExchangeCards(this, null))), Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    /**
     * One-tap hand overlay. It is shown only when the first card has just been marked, help is on
     * and no overlay is already running.
     */
    private void showFingerTapHelp(int numberOfCards) {
        if (numberOfCards == 1 && preferences.isHelpOn() && isFingerTapAnimationRunning == false) {
            isFingerTapAnimationRunning = true;
            helpFingerTap = new ImageView(this);
            helpFingerTap.setImageResource(R.drawable.one_tap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            helpFingerTap.setLayoutParams(layoutParams);

            rootView.addView(helpFingerTap);
            helpFingerTap.setVisibility(View.GONE);

            // The icon takes a third of the root width and height, centred on the screen.
            RelativeLayout.LayoutParams helpLayoutParams = new RelativeLayout.LayoutParams(rootView.getWidth() / 3, rootView.getHeight() / 3);
            helpLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            helpFingerTap.setLayoutParams(helpLayoutParams);

            // The press scales from 0.5 to 0.4 around the lower left corner in 400 ms and repeats
            // once, so it runs twice before the release.
            final Animation animationDown = new ScaleAnimation(0.5f, 0.4f, 0.5f, 0.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
            animationDown.setDuration(400);
            animationDown.setRepeatCount(1);
            helpFingerTap.startAnimation(animationDown);

            animationDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    helpFingerTap.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The release scales from 0.4 back to 0.5 around the top left corner in 200
                    // ms.
                    Animation animationUp = new ScaleAnimation(0.4f, 0.5f, 0.4f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                    animationUp.setDuration(200);
                    helpFingerTap.startAnimation(animationUp);

                    animationUp.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The icon is hidden and the running flag cleared only when this check
                            // passes; otherwise the flag stays true and no new overlay starts.
                            if (System.currentTimeMillis() > animationDown.getStartTime() + 400) {
                                // after animation, make hand-icon disappear again
                                helpFingerTap.setVisibility(View.GONE);
                                isFingerTapAnimationRunning = false;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Plays the human's card if the rules allow it; otherwise it unblocks the hand so another card
     * can be chosen.
     */
    private void addCardToTable(final CardView cardview) {
        // check if rules state it's ok to play the chosen card
        ParticipantCard card = cardview.getParticipantCard();
        // The manager checks the card against the trick already on the table before anything
        // moves.
        if (matchManager.isPlayersCardCompliantWithRules(card)) {
            // place playerCard in the center at the bottom of the table
            final RelativeLayout.LayoutParams layoutParamsCard = new RelativeLayout.LayoutParams(cardView1.getWidth(), cardView1.getHeight());
            layoutParamsCard.addRule(RelativeLayout.ALIGN_BOTTOM, table.getId());
            layoutParamsCard.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            ((ViewGroup) cardview.getParent()).removeView(cardview);
            // The view leaves its hand slot for the table root, centred at the table's bottom edge
            // at hand-card size; the hand slot stays empty.
            tableRootView.addView(cardview, layoutParamsCard);

            cardview.setVisibility(View.VISIBLE);

            // remove touch listener to avoid another touch event by the player
            cardview.setOnTouchListener(null);

            // animate dropping of card
            Animation translateAnimation = new TranslateAnimation(0, 0, 100, 0);
            // The same 500 ms also delays the computers, so they begin only after the drop
            // animation has ended.
            final long millis = 500;
            translateAnimation.setDuration(millis);
            cardview.startAnimation(translateAnimation);

            // The card is recorded so that the trick evaluation can dim it and move it with the
            // others.
            tableCardViews.add(cardview);

            // persist the played card as table card
            TableCard tableCard = new TableCard();
            tableCard.setParticipantCard(cardview.getParticipantCard());
            tableCard.setMatchId(cardview.getParticipantCard().getMatchParticipant().getMatchId());
            getDaoSession().getTableCardDao().insert(tableCard);

            // next computer player may now start playing in the specified order
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playCompCards(true);
                }
            }, millis);

        } else {
            // The hand was blocked on ACTION_DOWN, so it is unblocked here after the rule toast.
            toastZwanzigAb.showToast(this, getString(R.string.non_compliant_card_explanation), Toast.LENGTH_LONG);
            activateCards();
        }
    }

    // card was not dropped on the table: put it back into the player's hand
    private void resetCardViewToPlayerStack(View view) {
        // Removing and re-adding the view to the same parent resets it after the drag; it becomes
        // the last child of its slot.
        ViewGroup viewParent = (ViewGroup) view.getParent();
        viewParent.removeView(view);
        viewParent.addView(view);

        view.setVisibility(View.VISIBLE);

        Animation translateAnimation = new TranslateAnimation(0, 0, 100, 0);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);

        activateCards();
    }

    // --------------------------------------------------------------------------------------------
    // options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        // if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Settings, instructions and share each open their own screen, and the level item lets the
        // manager show the level info. Every item is still passed on to the base implementation.
        if (id == R.id.action_settings) {
            Intent playerIntent = new Intent(this, Settings.class);
            startActivity(playerIntent);
        } else if (id == R.id.action_instruction) {
            Intent playerIntent = new Intent(this, Instructions.class);
            startActivity(playerIntent);
        } else if (id == R.id.menu_share) {
            Intent playerIntent = new Intent(this, UpdateFacebookLike.class);
            startActivity(playerIntent);
        } else if (id == R.id.action_level_info) {
            matchManager.popLevelInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    // -----------------------------------------------------------------------------------------------------------------
    // main game part is implemented here

    private void playCompCards(boolean playerAlreadyFinished) {
        // get the seat positions in order where cards should be played
        final List<MatchParticipant> seats;
        // playerAlreadyFinished chooses the computers seated after the human, who play after his
        // card, or those seated before him, who play when he does not lead.
        if (playerAlreadyFinished) {
            seats = matchManager.getAllSeatsAfterPlayer();
        } else {
            seats = matchManager.getAllSeatsBeforePlayer();
        }

        // for each computer seat, do actions step by step
        // all but last, just place cards on the table, the last one needs to evaluate which player has the winning card
        for (int i = 0; i < seats.size(); i++) {
            CountDownTimer timer;
            final MatchParticipant matchParticipant = seats.get(i);
            final MatchParticipant lastMatchParticipant = seats.get(seats.size() - 1);
            if (matchParticipant.getPlayer().getIsComputer()) {

                // Timers are staggered by list position: position 0 fires after 1 ms, 1 after 601
                // ms, 2 after 1201 ms, so the cards appear one by one. Only computer seats get a
                // timer, but every position keeps its 600 ms slot.
                timer = new CountDownTimer(i * 600 + 1, 600) {
                    @Override
                    public void onFinish() {
                        // check if computer already has the round winning card which needs to be played, or
                        // what would be the best action in this periode of play (win, avoid losing, avoid points)
                        int seatPositionOfAlreadyWinningParticipant = 0;
                        // Searches this list for a seat already holding the round's winning card.
                        // The value stays 0 when no seat has the flag.
                        for (MatchParticipant matchParticipant : seats) {
                            if (matchParticipant.getHasRoundWinningCard()) {
                                seatPositionOfAlreadyWinningParticipant = matchParticipant.getSeatingPosition();
                                break;
                            }
                        }
                        matchParticipant.resetParticipantCard_match();

                        ParticipantCard cardChoice;
                        // A computer holding the winning card plays its first card; every other
                        // computer plays the card the manager rates best.
                        if (seatPositionOfAlreadyWinningParticipant == matchParticipant.getSeatingPosition()) {
                            // if computer already has the winning card
                            cardChoice = matchManager.playFirstCardOfComp(matchParticipant.getParticipantCard_match());
                        } else {
                            cardChoice = matchManager.playBestCardOfComp(matchParticipant.getParticipantCard_match());
                        }

                        // for each non last player, only play a card (and remove from all playable cards of the computer, but not from deck,
                        // so and place on the UI
                        TableCard tableCard = new TableCard();
                        tableCard.setParticipantCard(cardChoice);
                        tableCard.setMatchId(cardChoice.getMatchParticipant().getMatchId());
                        // The choice is stored as a table card before it is drawn, so the count
                        // read just below includes it.
                        getDaoSession().getTableCardDao().insert(tableCard);

                        placeTableCardOfCmp(cardChoice, true);


                        List<TableCard> allTableCards = matchManager.getMatchTableCards();

                        // When the table holds one card per non-folded player, the trick is
                        // complete and is evaluated. Otherwise only the last seat of the list
                        // hands the turn back by unblocking the hand.
                        if (allTableCards.size() == matchManager.getNumberOfNotFoldedPlayers()) {
                            evaluateTableCards(allTableCards);
                        } else {
                            // if all computer finished, activate the cards for a new player turn
                            if (matchParticipant.getId() == lastMatchParticipant.getId()) {
                                activateCards();
                            }
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                };
                timer.start();
            }
        }

        // With no seats to play, the human's card closed the trick, so it is evaluated at once.
        if (seats.size() == 0) {
            evaluateTableCards(matchManager.getMatchTableCards());
        }
    }

    /**
     * Draws a played card at the side of its seat: seat 1 left of the centre, seat 2 at the top,
     * seat 3 right of the centre. In portrait the side cards are turned by -90 or 90 degrees.
     * Animated cards slide 180 px in from their side over 500 ms; any other seat gets no position
     * rule and no motion.
     */
    private void placeTableCardOfCmp(ParticipantCard card, boolean isAnimated) {
        // place computer card next to the table center, on the side of its seat

        CardView cardView = new CardView(this, card);
        RelativeLayout.LayoutParams layoutParamsCard = new RelativeLayout.LayoutParams(cardView1.getWidth(), cardView1.getHeight());

        // Default no-op motion, used for seats that none of the branches below match.
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, 0);

        if (card.getMatchParticipant().getSeatingPosition() == 1) {
            layoutParamsCard.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParamsCard.addRule(RelativeLayout.LEFT_OF, centerTableView.getId());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                cardView.setRotation(-90f);
            }

            translateAnimation = new TranslateAnimation(-180, 0, 0, 0);
        } else if (card.getMatchParticipant().getSeatingPosition() == 2) {
            layoutParamsCard.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParamsCard.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            translateAnimation = new TranslateAnimation(0, 0, -180, 0);
        } else if (card.getMatchParticipant().getSeatingPosition() == 3) {
            layoutParamsCard.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParamsCard.addRule(RelativeLayout.RIGHT_OF, centerTableView.getId());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                cardView.setRotation(90f);
            }

            translateAnimation = new TranslateAnimation(180, 0, 0, 0);
        }

        cardView.setLayoutParams(layoutParamsCard);

        tableRootView.addView(cardView);

        if (isAnimated) {
            translateAnimation.setDuration(500);
            cardView.startAnimation(translateAnimation);
        }
        tableCardViews.add(cardView);
    }

    /**
     * Saves the trick as the last trick at once, then after 500 ms lets the manager name the
     * winner and hands on to actionAfterCardEvaluation.
     */
    private void evaluateTableCards(final List<TableCard> allTableCards) {
        // save final match table cards, before deleting them below
        saveLastTrick(allTableCards);

        // delayed execution
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MatchParticipant winner = matchManager.evaluateTableCards(allTableCards);

                actionAfterCardEvaluation(winner);
            }
        }, 500);
    }

    /**
     * Keeps only the latest trick per match. The match's old last-trick rows are deleted in one
     * transaction, then one row per table card is inserted with its card and seat.
     */
    private void saveLastTrick(List<TableCard> allTableCards) {
        // do it always, because there is always the possibility to activate premium-feature at any time in a match
        QueryBuilder<LastTrickCard> lastTrickCardQueryBuilder = getDaoSession().getLastTrickCardDao().queryBuilder();
        lastTrickCardQueryBuilder.where(LastTrickCardDao.Properties.MatchId.eq(matchManager.getMatch().getId()));
        getDaoSession().getLastTrickCardDao().deleteInTx(lastTrickCardQueryBuilder.list());

        for (TableCard tableCard : allTableCards) {
            LastTrickCard lastTrickCard = new LastTrickCard();
            lastTrickCard.setMatch(matchManager.getMatch());
            lastTrickCard.setCard(tableCard.getParticipantCard().getCardDeckCard().getCard());
            lastTrickCard.setSeatingPosition(tableCard.getParticipantCard().getMatchParticipant().getSeatingPosition());
            getDaoSession().getLastTrickCardDao().insert(lastTrickCard);
        }
    }

    /**
     * Brings the winning card to the front and dims the others to 60 %. After one second, all
     * table cards fly off toward the winner over 900 ms: seat 0 down by the root height, 1 left by
     * its width, 2 up, 3 right.
     */
    private void actionAfterCardEvaluation(final MatchParticipant matchParticipant) {
        for (CardView cardView : tableCardViews) {
            if (cardView.getParticipantCard().getMatchParticipant().getId() == matchParticipant.getId()) {
                cardView.bringToFront();
            } else {
                cardView.setAlpha(0.6f);
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (final CardView view : tableCardViews) {
                    // move the cards towards the seat of the trick winner
                    int xFromCalculations = 0;

                    int yFromCalculations = 0;
                    if (matchParticipant.getSeatingPosition() == 0) {
                        yFromCalculations = rootView.getHeight();
                    } else if (matchParticipant.getSeatingPosition() == 1) {
                        xFromCalculations = -rootView.getWidth();
                    } else if (matchParticipant.getSeatingPosition() == 2) {
                        yFromCalculations = -rootView.getHeight();
                    } else if (matchParticipant.getSeatingPosition() == 3) {
                        xFromCalculations = rootView.getWidth();
                    }

                    TranslateAnimation anim = new TranslateAnimation(0, xFromCalculations, 0, yFromCalculations);
                    anim.setDuration(900);
                    view.startAnimation(anim);
                    view.setVisibility(View.INVISIBLE);
                }

                // delete all table cards of DB
                QueryBuilder<TableCard> tableCardQueryBuilder = getDaoSession().getTableCardDao().queryBuilder();
                tableCardQueryBuilder.where(TableCardDao.Properties.MatchId.eq(matchManager.getMatch().getId()));
                List<TableCard> tableCards = tableCardQueryBuilder.list();

                // delete the participant cards of the table cards first, then the table cards themselves
                for (TableCard tableCard : tableCards) {
                    // The participant card rows of the trick are deleted first, reached through
                    // each table card. The table card rows themselves go only after that.
                    ParticipantCard participantCard = tableCard.getParticipantCard();
                    getDaoSession().getParticipantCardDao().delete(participantCard);
                }

                getDaoSession().getTableCardDao().deleteInTx(tableCardQueryBuilder.list());
                tableCardViews.clear();

                // One trick is credited to the winner, and the match end is checked before the
                // next turn is chosen.
                matchManager.updatePointsTricks(matchParticipant, true);
                matchManager.checkIfMatchEnded(matchParticipant);

                // evaluate next player turn
                if (matchManager.getPlayerCards().size() != 0) {
                    // With cards left, the winner leads. A computer winner starts the computers
                    // seated before the human; a human winner just gets the hand unblocked. With
                    // no cards left, the round ends.
                    if (matchParticipant.getSeatingPosition() != 0) {
                        playCompCards(false);
                    } else {
                        activateCards();
                    }
                } else {
                    postRoundActions();
                }
            }
        }, 1000);
    }

    /**
     * Closes the round in this order: the manager's post-round step, the scoreboard screen for
     * this match, and for a human match winner at level 3, 6 or 8 without the card deck purchase,
     * the deck offer. Then this screen finishes.
     */
    private void postRoundActions() {
        matchManager.postRoundAction();

        Intent intent = new Intent(this, Scoreboard.class);
        intent.putExtra(MatchDao.Properties.Id.name, matchManager.getMatch().getId());
        startActivity(intent);

        boolean matchWinnerIsHuman = false;
        QueryBuilder<MatchParticipant> matchParticipantQueryBuilder = getDaoSession().getMatchParticipantDao().queryBuilder();
        matchParticipantQueryBuilder.where(MatchParticipantDao.Properties.MatchId.eq(matchManager.getMatch().getId()),
                MatchParticipantDao.Properties.IsMatchWinner.eq(true));
        List<MatchParticipant> matchParticipants = matchParticipantQueryBuilder.list();
        // The winner is read from the first participant flagged as match winner. With none
        // flagged, the human counts as not having won.
        if (matchParticipants.size() > 0) {
            matchWinnerIsHuman = matchParticipants.get(0).getPlayer().getIsComputer() == false;
        }

        // suggest upgrade at certain levels, if the human player has won the match
        if (!preferences.isBavarianCardDeckPurchased() && (matchManager.getMatch().getLevel().getLevelNumber() == 3 ||
                matchManager.getMatch().getLevel().getLevelNumber() == 6 ||
                matchManager.getMatch().getLevel().getLevelNumber() == 8) && matchWinnerIsHuman) {
            startActivity(new Intent(this, UpdateBavarianCardDeck.class));
        }

        finish();
    }

    // ---------------------------------------------------------------------------------------------------------
    // views to block user clicks (while CMP turn, and some dialogs, like after trump verification, or round-end)

    private void inactivateCards() {
        // Removed first, because a view that already has a parent cannot be added again.
        rootView.removeView(cardBlocker);

        // The blocker spans the full width at the bottom, with a height of card plus scoreboard
        // plus 50 px, so it lies over the hand and the scoreboard.
        final RelativeLayout.LayoutParams layoutParamsCard = new RelativeLayout.LayoutParams(rootView.getWidth(), cardView1.getHeight()
                + scoreboardPlayer.getHeight() + 50);
        layoutParamsCard.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cardBlocker.setLayoutParams(layoutParamsCard);

        rootView.addView(cardBlocker);
    }

    /**
     * Same strip without the extra 50 px, using the green blocker that hides the hand while the ad
     * offer is open.
     */
    private void hideCards() {
        rootView.removeView(cardBlockerGreenVisible);

        final RelativeLayout.LayoutParams layoutParamsCard = new RelativeLayout.LayoutParams(rootView.getWidth(), cardView1.getHeight()
                + scoreboardPlayer.getHeight());
        layoutParamsCard.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cardBlockerGreenVisible.setLayoutParams(layoutParamsCard);

        rootView.addView(cardBlockerGreenVisible);
    }

    /**
     * The delayed path leaves the hand covered for one more second, for instance while the premium
     * screen opens.
     */
    private void showCards(boolean delayed) {
        if (delayed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.removeView(cardBlockerGreenVisible);
                }
            }, 1000);
        } else {
            rootView.removeView(cardBlockerGreenVisible);
        }
    }

    /**
     * Unblocks the hand. It is also called when no blocker is attached.
     */
    private void activateCards() {
        rootView.removeView(cardBlocker);
    }

    @Override
    public void onCustomLevelDialogClicked() {
    }

    @Override
    public void onCustomLevelAchievedDialogClicked(boolean isPositive, boolean withUpgrade, Long matchId) {
        // An upgrade ends this match as not won and flags it as the source of a new match. The
        // premium screen then opens for levels with the given match id, and this screen finishes.
        if (withUpgrade) {
            matchManager.getMatch().setIsNewMatchCreatedFromThis(true);
            matchManager.getMatch().setIsEnded(true);
            matchManager.getMatch().setIsWonByHumanPlayer(false);
            getDaoSession().getMatchDao().update(matchManager.getMatch());

            Intent intent = new Intent(this, PremiumActivation.class);
            intent.putExtra("featureIntent", "levels");
            intent.putExtra(MatchDao.Properties.Id.name, matchId);
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad is shown as soon as it is loaded, since the player has just asked for it.
        removeDialog();

        Log.d("ZWANZIG_AB", "adLoaded");
        // show ad directly, because we ask every time if user wants to see the ad
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        removeDialog();

        Log.d("ZWANZIG_AB", "loading ads failed");
    }

    @Override
    public void onRewardedVideoStarted() {
        removeDialog();

        Log.d("ZWANZIG_AB", "videoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        removeDialog();

        Log.d("ZWANZIG_AB", "rewardedVideoClosed");

        // The reward counts only if onRewarded came before the close. In that case the
        // hearts-blind question follows after 500 ms and the cards are uncovered a second later;
        // otherwise a toast explains why and the cards are uncovered at once.
        if (isRewarded) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    askHeartsBlindTrump();
                    showCards(true);
                }
            }, 500);
        } else {
            toastZwanzigAb.showToast(Game.this, getString(R.string.no_feature_no_total_video), Toast.LENGTH_LONG);
            showCards(false);
        }

    }

    @Override
    public void onRewarded(RewardItem reward) {
        removeDialog();

        Log.d("ZWANZIG_AB", "rewarded");
        // Read in onRewardedVideoAdClosed to decide whether hearts blind is offered.
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        removeDialog();

        Log.d("ZWANZIG_AB", "AdLeftApp");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        removeDialog();

        // A failed load ends the offer: error toast, then the cards are uncovered.
        showErrorLoadingAds();
        Log.d("ZWANZIG_AB", "loading ads failed " + errorCode);
        showCards(false);
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("ZWANZIG_AB", "ad video completed ");
    }

    /**
     * Loads the rewarded video ad and shows a progress dialog meanwhile.
     */
    private void loadRewardedVideoAd() {
        // Reset before each load, so a reward from an earlier video does not carry over.
        isRewarded = false;

        dialog.setMessage(getString(R.string.loading_ad));
        dialog.show();

        mRewardedVideoAd.loadAd(getString(R.string.ad_mob_reward_unit_id), AdHelper.getAdRequestWithTestDevices());
    }

    private void removeDialog() {
        // Errors while closing the dialog are only logged.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Log.d("ZWANZIG_AB", e.getMessage());
        }
    }

    private void showErrorLoadingAds() {
        Toast.makeText(this, getString(R.string.error_check_network), Toast.LENGTH_SHORT).show();
    }

    // --------------------------------------------------------------------------------------------
    // drag table logic

    class MyDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            // The local state is the card view that MyTouchListener passed as the third argument
            // of startDrag.
            final View view = (View) event.getLocalState();

            // layout of the placeholder in the center at the bottom of the table
            final RelativeLayout.LayoutParams layoutParamsCard = new RelativeLayout.LayoutParams(cardView1.getWidth(), cardView1.getHeight());
            layoutParamsCard.addRule(RelativeLayout.ALIGN_BOTTOM, table.getId());
            layoutParamsCard.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            switch (action) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // set card placeholder on table
                    if (tableRootView.indexOfChild(tableCardPlaceholder) != -1) {
                        tableRootView.removeView(tableCardPlaceholder);
                    }
                    // Any older placeholder was removed just above, so only one is ever on the
                    // table; it starts red until the card moves above the table.
                    tableCardPlaceholder = new CardPlaceholder(Game.this, getResources().getColor(android.R.color.holo_red_dark));
                    tableCardPlaceholder.setLayoutParams(layoutParamsCard);
                    tableRootView.addView(tableCardPlaceholder);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    // delete card placeholder again
                    tableRootView.removeView(tableCardPlaceholder);
                    if (view != null) {
                        view.setAlpha(1.0f);
                    }
                    // A card dragged out of the root view goes back to its hand slot, which also
                    // unblocks the hand.
                    resetCardViewToPlayerStack(view);
                    break;

                case DragEvent.ACTION_DRAG_STARTED:
                    // do nothing
                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    // mouse is moving
                    if (event.getY() < tableRootView.getBottom()) {
                        // Green above the bottom edge of the table area, red below it. ACTION_DROP
                        // uses the same test to decide whether the card is played.
                        tableCardPlaceholder.setColorOfPlaceholder(getResources().getColor(android.R.color.holo_green_dark));
                    } else {
                        tableCardPlaceholder.setColorOfPlaceholder(getResources().getColor(android.R.color.holo_red_dark));
                    }
                    break;

                case DragEvent.ACTION_DROP:
                    // delete card placeholder again
                    tableRootView.removeView(tableCardPlaceholder);
                    if (view != null) {
                        view.setAlpha(1.0f);

                        // Dropped above the table's bottom edge, the card is played; dropped below
                        // it, the card returns to the hand.
                        if (event.getY() < tableRootView.getBottom()) {
                            CardView cardView = (CardView) view;
                            addCardToTable(cardView);
                        } else {
                            resetCardViewToPlayerStack(view);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // do nothing
                    break;

                default:
                    break;
            }
            // Returns true for every event, including ACTION_DRAG_STARTED, so the root view keeps
            // receiving the rest of the drag.
            return true;
        }
    }

    /**
     * Each card view gets its own instance, so userWantsDragging belongs to one card. ACTION_DOWN
     * acts by phase: trump choice, exchange marking, or play.
     */
    private final class MyTouchListener implements View.OnTouchListener {

        /**
         * Cleared on ACTION_UP. The delayed drag start reads it, so a quick tap plays the card
         * directly instead of starting a drag.
         */
        boolean userWantsDragging = true;

        @Override
        public boolean onTouch(final View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                // In the trump phase, cards 1 to 3 propose their own suite and the cover tagged -1
                // proposes card 4's suite hidden behind a question mark. The cover tagged -2 has
                // no branch.
                if (!matchManager.isTrumpDefined()) {
                    if (view.getTag() == cardView1.getTag()) {
                        verifyTrump(cardView1.getParticipantCard().getCardDeckCard().getCard().getSuiteEnum(),
                                cardView1.getParticipantCard().getCardDeckCard().getCard().getSuiteTranslated(Game.this), false);
                    } else if (view.getTag() == cardView2.getTag()) {
                        verifyTrump(cardView2.getParticipantCard().getCardDeckCard().getCard().getSuiteEnum(),
                                cardView2.getParticipantCard().getCardDeckCard().getCard().getSuiteTranslated(Game.this), false);
                    } else if (view.getTag() == cardView3.getTag()) {
                        verifyTrump(cardView3.getParticipantCard().getCardDeckCard().getCard().getSuiteEnum(),
                                cardView3.getParticipantCard().getCardDeckCard().getCard().getSuiteTranslated(Game.this), false);
                    } else if ((int) view.getTag() == -1) {
                        // The fourth card is read from the manager, because its view lies under
                        // the cover the player touched.
                        Card fourthCard = matchManager.getPlayerCards().get(3).getCardDeckCard().getCard();
                        verifyTrump(fourthCard.getSuiteEnum(), fourthCard.getSuiteTranslated(Game.this), true);
                    }

                } else if (matchManager.isTrumpDefined() && !matchManager.isPlayingStarted()) { // exchange cards, here only if user wants particular card for exchange

                    // show placeholder for each card already selected for exchange
                    CardExchange cardExchange = new CardExchange(getApplicationContext());
                    // A fresh marker is built on every touch but is added to a slot only when a
                    // card is marked.
                    cardExchange.setOnTouchListener(new MyTouchListener());

                    // At 3 points or fewer nothing can be marked; the same limit sets the start
                    // button text in onResume.
                    if (matchManager.getNonCompMatchParticipant().getTotalPoints() <= 3) {
                        String message = getResources().getString(R.string.card_exchange_impossible_low_score);
                        toastZwanzigAb.showToast(Game.this, message, Toast.LENGTH_LONG);
                    } else {
                        // A marker's tag is the slot number times ten plus one, for example 31 for
                        // slot 3. The marker becomes the second child of its slot, which the start
                        // button checks for.
                        if (view.getTag() == cardView1.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(11);
                                cardLayout1.addView(cardExchange);
                                selectedCardsForExchange++;
                                helpManager.removeExchangeCardAndPotentialFoldingHelp();
                            }
                        } else if (view.getTag() == cardView2.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(21);
                                cardLayout2.addView(cardExchange);
                                selectedCardsForExchange++;
                                helpManager.removeExchangeCardAndPotentialFoldingHelp();
                            }
                        } else if (view.getTag() == cardView3.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(31);
                                cardLayout3.addView(cardExchange);
                                selectedCardsForExchange++;
                                helpManager.removeExchangeCardAndPotentialFoldingHelp();
                            }
                        } else if (view.getTag() == cardView4.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(41);
                                cardLayout4.addView(cardExchange);
                                selectedCardsForExchange++;
                                helpManager.removeExchangeCardAndPotentialFoldingHelp();
                            }
                        } else if (view.getTag() == cardView5.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(51);
                                cardLayout5.addView(cardExchange);
                                selectedCardsForExchange++;
                                helpManager.removeExchangeCardAndPotentialFoldingHelp();
                            }
                        } else if ((int) view.getTag() == 11) {
                            // Touching a marker (tags 11 to 51) removes child 1 of its slot, which
                            // is that marker, and lowers the count.
                            cardLayout1.removeViewAt(1);
                            selectedCardsForExchange--;
                        } else if ((int) view.getTag() == 21) {
                            cardLayout2.removeViewAt(1);
                            selectedCardsForExchange--;
                        } else if ((int) view.getTag() == 31) {
                            cardLayout3.removeViewAt(1);
                            selectedCardsForExchange--;
                        } else if ((int) view.getTag() == 41) {
                            cardLayout4.removeViewAt(1);
                            selectedCardsForExchange--;
                        } else if ((int) view.getTag() == 51) {
                            cardLayout5.removeViewAt(1);
                            selectedCardsForExchange--;
                        }
                        // After each change, the one-tap hint runs only if exactly one card is now
                        // marked.
                        showFingerTapHelp(selectedCardsForExchange);
                    }

                    if (preferences.isHelpOn()) {
                        switch (selectedCardsForExchange) {
                            case 1:
                                break;
                            case 2:
                                break;
                        }
                    }
                } else if (matchManager.isPlayingStarted()) {
                    // block the cards while this card is played and remove the "play card on table" help
                    helpManager.removePlayCardOnTableHelp();
                    // The hand is blocked at once, so no second card can be touched while this one
                    // is played. addCardToTable or resetCardViewToPlayerStack unblock it again.
                    inactivateCards();

                    // Waits 200 ms so a release in that time counts as a tap; the drag starts only
                    // if the finger is still down.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // delays animation start, this means only after certain ms of click, else the method might be aborted due to
                            // to fast click of ACTION_UP
                            if (userWantsDragging) {
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                                // The view itself is passed as local state so that MyDragListener
                                // can find the dragged card.
                                view.startDrag(data, shadowBuilder, view, 0);
                                view.setAlpha(0.3f);
                            }
                        }
                    }, 200);
                }
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_UP while playing plays the card at once, which is how tap-to-play works.
                if (matchManager.isPlayingStarted()) {
                    userWantsDragging = false;
                    // should be added to table and processed
                    CardView cardView = (CardView) view;
                    addCardToTable(cardView);
                }
                return true;
            }
            // Other actions, such as ACTION_MOVE, return false and so are not consumed by this
            // listener.
            return false;
        }
    }
}
