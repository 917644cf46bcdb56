/*
 * Runs the online, turn-based card game on Google Play Games: the GoogleApiClient connects in
 * onStart, and setViewVisibility switches between the login, lobby and gameplay layouts. Match
 * lists, the inbox, notifications and match updates lead into updateMatch, onResult or
 * onTurnBasedMatchReceived. Match state travels as serialized TBMatchData inside the
 * TurnBasedMatch. showPlayersTurnActions and continueMatchWithTheirTurn unpack it into a
 * TBMatchManager, which holds the rules and table logic, and setUpViews draws the hand. Card
 * touches and drags drive trump choice, exchange, folding and play, and onDoneClicked persists the
 * data and passes the turn on via takeTurn. Many view methods read tbMatchManager, so it must
 * exist first.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.example.games.basegameutils.BaseGameUtils;

import dao.model.Card;
import dao.model.CardDeckCard;
import dao.model.LastTrickCard;
import dao.model.Match;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;
import dao.model.Player;
import dao.model.TableCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.MatchManager.MatchAction;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.CardExchange;
import de.zalratec.zwanzigab.view.CardPlaceholder;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.DownCardView;
import de.zalratec.zwanzigab.view.OpenTbMatchesView;
import de.zalratec.zwanzigab.view.TbmCardBlocker;
import de.zalratec.zwanzigab.view.dialog.CustomAlertDialog;
import de.zalratec.zwanzigab.view.dialog.CustomHeartsBlindDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelAchievedDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelDialog;
import de.zalratec.zwanzigab.view.dialog.TbMatchInfoDialog;
import de.zalratec.zwanzigab.view.dialog.TbmDeckSettingDialog;
import de.zalratec.zwanzigab.view.dialog.TbmHelpSelectPlayerDialog;
import de.zalratec.zwanzigab.view.dialog.ZwanzigAbProgressDialog;
import de.zalratec.zwanzigab.view.materials.Table;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.About;
import de.zalratec.zwanzigab.view.screen.Instructions;
import de.zalratec.zwanzigab.view.screen.achievement.Achievement;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.zalratec.zwanzigab.view.suites.SuiteView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Play Games connection and match-update callbacks, the match-list result callback,
 * its own click handling for sign in and sign out, and the click callbacks of the game's dialogs,
 * so each of them reports back into this one activity.
 */
public class MultiplayerStart extends BaseActivity implements
        TbmHelpSelectPlayerDialog.TbmHelpSelectPlayerDialogClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnTurnBasedMatchUpdateReceivedListener, ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>,
        View.OnClickListener, CustomAlertDialog.CustomAlertDialogClickListener, CustomHeartsBlindDialog.CustomHeartsBlindDialogClickListener,
        CustomLevelDialog.CustomLevelDialogClickListener, CustomLevelAchievedDialog.CustomLevelAchievedDialogClickListener,
        TbmDeckSettingDialog.TbmDeckSettingsDialogClickListener,TbMatchInfoDialog.TbMatchInfoDialogClickListener,
        DialogInterface.OnDismissListener {

    public static final String TAG = "MultiplayerStart";
    /**
     * Lobby layout; onResult counts open matches and adds the indicator only while it is visible.
     */
    RelativeLayout matchLayout;
    public TextView mTurnTextView;
    /**
     * Working copy of the match data for the current turn; onDoneClicked and updateMatch set it
     * back to null, so the next step reads the manager's copy or unpacks the match again.
     */
    public TBMatchData tbMatchData;
    View centerTableView;
    /**
     * Decides in setViewVisibility whether the gameplay layout (true) or the lobby (false) is
     * shown.
     */
    public boolean isDoingTurn = false;
    /**
     * The Play Games match being shown; takeTurn, cancel, leave, finish and rematch all use its
     * match id, so it must be set before any of them runs.
     */
    public TurnBasedMatch tbMatch;
    /**
     * Its text is copied into tbMatchData.data on every onDoneClicked.
     */
    public TextView mDataView;

    // Request codes for the UIs that we show with startActivityForResult:
    final static int RC_SELECT_PLAYERS = 10000;
    /**
     * onActivityResult switches on these two codes and RC_SIGN_IN to tell which screen has
     * returned.
     */
    final static int RC_LOOK_AT_MATCHES = 10001;


    // Client used to interact with Google APIs
    private GoogleApiClient mGoogleApiClient;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInFlow = true;

    // The current turn-based match (ie. current game)
    private TurnBasedMatch mTurnBasedMatch;

    // Is the match started via quick match (decides, whether deck settings are used or not)
    boolean isQuickMatch = false;

    // Deck settings
    boolean isDoubleDeck = false, is10High = false;

    /**
     * Set true when the match continues with another participant's turn, and false when this
     * device's turn arrives in onTurnBasedMatchReceived.
     */
    boolean isCardInactivityRequired = false;

    // Views
    Table table;
    /**
     * Drop target drawn while a card is dragged; MyDragListener recreates it when the drag enters
     * and removes it on drop or exit.
     */
    CardPlaceholder tableCardPlaceholder;
    /**
     * Suit icon on the table, created by addTrumpOnTable and animated by actionAfterTrumpDefined.
     */
    SuiteView trumpTable;
    /**
     * Five hand slots. Child 0 is the card; a second child is either an exchange marker or a
     * face-down trump choice card.
     */
    RelativeLayout cardLayout1, cardLayout2, cardLayout3, cardLayout4, cardLayout5;
    /**
     * Current hand cards, tagged 1 to 5; the touch listener tells which card was touched by
     * comparing tags with these.
     */
    CardView cardView1, cardView2, cardView3, cardView4, cardView5;
    /**
     * Hearts-blind icon, added next to the trump icon only when the latest round is hearts blind.
     */
    ImageView heartsBlindView;
    /**
     * Shown in the exchange phase; pressing it swaps the marked cards and takes the turn.
     */
    Button startGameButton;
    /**
     * Lets the player on this device fold the round instead of exchanging.
     */
    Button foldButton;
    /**
     * Receives the drag events and hosts the card blocker and the bottom fold image.
     */
    RelativeLayout rootView;
    /**
     * Holds the table and every card or icon placed on it; views are found in it by tag (BOTTOM,
     * SuiteViewTag, TRUMP_DEFINER_ICON_TAG).
     */
    RelativeLayout tableRootView;
    RelativeLayout scoreboardPlayer;
    /**
     * Overlay laid over the hand to block touches; inactivateCards adds it and activateCards
     * removes it.
     */
    TbmCardBlocker tbmCardBlocker;
    /**
     * Hint image created by showFingerTapHelp when the first card is marked for exchange.
     */
    ImageView helpFingerTap;
    /**
     * Button that opens the last-trick screen; set up at the end of setUpViews.
     */
    FloatingActionButton fab;

    // Dialog vars
    ZwanzigAbProgressDialog zwanzigAbProgressDialog;
    TbMatchInfoDialog tbMatchInfoDialog;
    /**
     * Last dialog from showWarning, kept so setViewVisibility can dismiss it when the client is
     * signed out.
     */
    private android.app.AlertDialog mAlertDialog;

    // vars
    OpenTbMatchesView openTbMatchesView;
    Preferences preferences;
    /**
     * Rules and table logic of the current match. It is created by startOrResumeGame, or by
     * continueMatchWithTheirTurn if still null, and many game methods below call it without a null
     * check.
     */
    TBMatchManager tbMatchManager;
    /**
     * Hand slots that received a card in setUpViews, in slot order, so index i matches the player
     * card index passed to exchangePlayerCard.
     */
    List<RelativeLayout> allCardLayouts = new ArrayList<>(5);
    /**
     * Card views placed on the table; updateTableElements removes those whose trick round no
     * longer matches.
     */
    List<CardView> tableCardViews = new ArrayList<>();

    //button
    Button buttonGetPlayGamesApp;

    // Advanced layout elements
    ImageView imageViewUserIcon;
    /**
     * Static, but rebuilt in each onCreate; shows short notices about turns and rule violations.
     */
    private static ToastZwanzigAb toastZwanzigAb;

    // Instructions vars
    boolean isFingerTapAnimationRunning = false;
    /**
     * Number of hand cards marked for exchange. The touch listener raises and lowers it,
     * isExchangeAllowed checks it, and it is reset on pause and after the trump is defined.
     */
    int selectedCardsForExchange = 0;
    /**
     * isReallyPlayersTurnWithLocalCachingConsidered holds whether onDoneClicked handed the next
     * turn to this device, before the server confirms it, and gates card activation in setUpViews.
     * isActivityPaused chooses a notification over a toast. isSaveGameStateRequired is cleared by
     * onDoneClicked and gates the extra save in showPlayersTurnActions. isRematchDesiredByUser
     * keeps onResult from asking again after a refusal.
     */
    boolean isReallyPlayersTurnWithLocalCachingConsidered = true, isActivityPaused = false,
            isSaveGameStateRequired = true, isRematchDesiredByUser = true;
    /**
     * Request code for the sign-in resolution started through BaseGameUtils.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Used both as the notification id and as the request code of its PendingIntent; onDoneClicked
     * cancels the notification under this id.
     */
    public static final int NOTIFICATION_ID_MY_TURN = 4962;
    /**
     * Passed into TBMatchManager, and also gates the face-down trump choice cards in setUpViews;
     * it turns false when an update arrives whose latest round is over.
     */
    boolean isRealPlayerActionOrJustCardEvaluation = true; // shows, that either a real player has played or evaluation of cards is made

    // Start the round: exchange the selected cards and take the turn
    View.OnClickListener startButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The trump definer's hand is not blocked here; other participants' cards are blocked
            // before the exchange.
            if (!tbMatchManager.getMpHasTurn().getIsTrumpDefiner()) {
                inactivateCards(true);
            }
            startGameButton.setVisibility(View.INVISIBLE);
            tbMatchManager.removeFoldOptions();

            MatchParticipant mpHasTurn = tbMatchManager.getMpHasTurn();
            // Starting rather than folding: the round is recorded as not folded and this
            // participant's initial step as done.
            mpHasTurn.setFoldedRound(false);
            mpHasTurn.setIsInitDone(true);

            // Replace every card marked for exchange with the next card of the deck
            int exchangedCards = 0;
            // A slot with more than one child carries an exchange marker, so its card is swapped.
            // For example, markers on slots 1 and 4 swap player cards 0 and 3 and record 2
            // exchanged cards.
            for (int i = 0; i < allCardLayouts.size(); i++) {
                RelativeLayout cardLayout = allCardLayouts.get(i);
                if (cardLayout.getChildCount() > 1) {
                    // Each swap draws the next card of the deck, so the loop order decides which
                    // player card gets which deck card.
                    CardDeckCard nextCardOfDeck = tbMatchManager.getCardDeck()
                            .getNextCardOfDeck(tbMatchManager.getMatch(), tbMatchManager.getTbMatchData());
                    ParticipantCard participantCard = tbMatchManager.exchangePlayerCard(i, nextCardOfDeck);
                    cardLayout.removeAllViews();
                    // removeAllViews cleared both card and marker, so the new card view gets its
                    // own fresh touch listener.
                    CardView cardView = new CardView(context, participantCard);
                    cardView.setOnTouchListener(new MyTouchListener());
                    cardLayout.addView(cardView);
                    exchangedCards++;
                }
            }
            mpHasTurn.setCardsExchangedRound(exchangedCards);

            // Passing null lets onDoneClicked choose the next participant itself.
            onDoneClicked(null);
        }
    };

    // Fold the round and take the turn
    public View.OnClickListener foldButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The fold image moves to the bottom, and the participant is recorded as folded and
            // done with its initial step; then the turn is taken without any exchange.
            tbMatchManager.animateFoldButtonToBottom();
            MatchParticipant mpHasTurn = tbMatchManager.getMpHasTurn();
            mpHasTurn.setFoldedRound(true);
            mpHasTurn.setIsInitDone(true);
            tbMatchManager.removeFoldOptions();
            startGameButton.setVisibility(View.INVISIBLE);
            onDoneClicked(null);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiplayer_start);

        // Initialize variables
        preferences = new Preferences(this);
        // Deck options start from the stored preferences; the deck settings dialog overwrites them
        // later.
        isDoubleDeck = preferences.isCardDeckDouble();
        is10High = preferences.is10HighCardDeck();

        // Create the GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

        matchLayout = (RelativeLayout) findViewById(R.id.matchup_layout);

        // Sign in and sign out are handled by this activity's onClick.
        findViewById(R.id.sign_out_button).setOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        buttonGetPlayGamesApp = (Button) findViewById(R.id.getPlayGamesApp);
        // Opens the Play Games listing in the store app, and falls back to the web page when no
        // activity handles the market scheme.
        buttonGetPlayGamesApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.play.games")));
                }
                catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.play.games")));
                }
            }
        });
        mDataView = (TextView) findViewById(R.id.data_view);
        mTurnTextView = (TextView) findViewById(R.id.turn_counter_view);
        imageViewUserIcon = (ImageView) findViewById(R.id.imageViewUserIcon);

        // View and vars needed for onCreate and onResume
        toastZwanzigAb = new ToastZwanzigAb(this);

        // Builds the game views once. cardView1 gets a placeholder card so its tag and size can be
        // read before setUpViews replaces it with the real first card.
        if (rootView == null) {
            rootView = (RelativeLayout) findViewById(R.id.rootView);
            rootView.setOnDragListener(new MyDragListener());

            tableRootView = (RelativeLayout) findViewById(R.id.tableRootView);
            table = (Table) findViewById(R.id.table);
            centerTableView = findViewById(R.id.centerTable);

            startGameButton = (Button) findViewById(R.id.start_game_button);
            startGameButton.setOnClickListener(startButtonClicked);

            foldButton = (Button) findViewById(R.id.fold_round_button);
            foldButton.setOnClickListener(foldButtonClicked);

            tbmCardBlocker = new TbmCardBlocker(this);

            scoreboardPlayer = (RelativeLayout) findViewById(R.id.scoreboardPlayer);

            cardView1 = new CardView(this, new ParticipantCard());
            // The open-matches badge starts at 0; onResult updates the number and adds it to the
            // lobby.
            openTbMatchesView = new OpenTbMatchesView(this, 0);
        }

        // Show progress dialog right away when opened from the scoreboard
        if (getIntent().getBooleanExtra("tbmScoreboard", false)) {
            // When opened from the scoreboard, the spinner shows at once; onResult dismisses it
            // once the match is found.
            this.zwanzigAbProgressDialog = new ZwanzigAbProgressDialog(this,
                    getResources().getString(R.string.in_progress));
        }
    }


    // START COMMON ACTIVITY METHODS

    // On start, connect to the Google Api Client
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart(): Connecting to Google APIs");
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared here and set in onPause. It decides whether a turn arrival shows a notification
        // or a toast, and whether updateTableElements places table cards.
        isActivityPaused = false;

        // When connected and inside a match, the match is redrawn for this device's turn or shown
        // as another participant's turn; in the lobby the match list is reloaded instead.
        if (mGoogleApiClient.isConnected()) {
            if (findViewById(R.id.gameplay_layout).getVisibility() == View.VISIBLE) {

                if (this.tbMatchManager != null && this.tbMatch != null) {
                    if (tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                        setUpViews(this.tbMatchManager.getMatch(), true);
                    } else {
                        continueMatchWithTheirTurn(tbMatch);
                    }
                }
            } else {
                // Load match results only if view is not in match
                updateMatchResults();
            }
        } else {
            // Without a connection the gameplay flag is dropped, so setViewVisibility shows the
            // login layout.
            this.isDoingTurn = false;
            setViewVisibility();
        }
    }

    private void updateMatchResults() {
        // Load match results only if Google is connected
        boolean isGoogleConnected = ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected()));

        if (isGoogleConnected) {
            // Asks for invitations and matches in all four turn states; the answer arrives in
            // onResult(LoadMatchesResult) because this activity is the callback.
            Games.TurnBasedMultiplayer.loadMatchesByStatus(mGoogleApiClient,
                    new int[]{
                            TurnBasedMatch.MATCH_TURN_STATUS_INVITED,
                            TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN,
                            TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN,
                            TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE}).setResultCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pending exchange selection is dropped when the screen is left.
        selectedCardsForExchange = 0;
        isActivityPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop(): Disconnecting from Google APIs");
        // Disconnects and closes the activity only when shouldDisconnectFromGooglePlayService is
        // true. Methods such as onOptionsItemSelected and onCheckGamesClicked set it false before
        // opening another screen, so the player returns to a still connected activity.
        if (mGoogleApiClient.isConnected() && shouldDisconnectFromGooglePlayService) {
            mGoogleApiClient.disconnect();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Any menu choice keeps the connection alive across onStop.
        shouldDisconnectFromGooglePlayService = false;

        if (id == R.id.action_about) {
            // Inside a match the about entry shows the match info dialog instead of the about
            // screen.
            if (findViewById(R.id.gameplay_layout).getVisibility() == View.VISIBLE) {
                showMatchInfoDialog();
            } else {
                startActivity(new Intent(this, About.class));
            }
        } else if (id == R.id.action_instruction) {
            startActivity(new Intent(this, Instructions.class));
        } else if (id == R.id.action_achievements) {
            Intent achievementIntent = new Intent(this, Achievement.class);
            achievementIntent.putExtra("isLoadAchievementsRequested", true);
            startActivity(achievementIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void showMatchInfoDialog() {
        // create and display the dialog
        if (getFragmentManager().findFragmentByTag("customDialogMatchInfo") == null) {
            // Created only when no dialog tagged customDialogMatchInfo exists, so a second copy
            // never opens.
            tbMatchInfoDialog = TbMatchInfoDialog.newInstance(tbMatchManager.getTbMatchData());
            tbMatchInfoDialog.show(getFragmentManager(), "customDialogMatchInfo");
        }
    }

    // END COMMON ACTIVITY METHODS

    // START GMS METHODS

    @Override
    public void onConnected(Bundle connectionHint) {

        Log.d(TAG, "onConnected(): Connection successful");

        // Register listener so we are notified about match updates
        Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);

        // A connection hint carrying a match means the app was opened for that match, so the match
        // is shown directly and the lobby refresh is skipped.
        if (connectionHint != null) {
            // Retrieve the instance.
            this.mTurnBasedMatch = connectionHint
                    .getParcelable(Multiplayer.EXTRA_TURN_BASED_MATCH);
            // Check if instance is not empty.
            if (mTurnBasedMatch != null) {
                // Check if we are still connected.
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Log.d(TAG, "Warning: accessing TurnBasedMatch when not connected");
                }
                updateMatch(mTurnBasedMatch);
                return;
            }
        }

        setViewVisibility();
        // get the invitations and turn-based matches.
        updateMatchResults();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Attempt to reconnect
        Log.d(TAG, "onConnectionSuspended():  Trying to reconnect.");
        mGoogleApiClient.connect();
        // Until the reconnection succeeds the client is not connected, so the login layout is
        // shown.
        setViewVisibility();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Attempt to resolve the connection failure using BaseGameUtils.
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): ignoring connection failure, already resolving.");
            return;
        }

        // Only the first failure after start, or a failure after the sign-in button was pressed,
        // starts a resolution. Both flags are cleared, so later failures only update the views.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            // A started resolution returns in onActivityResult under RC_SIGN_IN, which clears
            // mResolvingConnectionFailure again.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult, RC_SIGN_IN,
                    getString(R.string.signin_other_error));

            // Offers the store link for the Play Games app whenever sign-in needs resolving; a
            // successful sign-in result hides it again.
            buttonGetPlayGamesApp.setVisibility(View.VISIBLE);
        }
        setViewVisibility();
    }

    // END GMS METHODS

    // START GMS CALLRETURN METHODS

    // Allows to access current games
    public void onCheckGamesClicked(View view) {
        shouldDisconnectFromGooglePlayService = false;

        // The match chosen in the inbox returns under RC_LOOK_AT_MATCHES.
        Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(mGoogleApiClient);
        startActivityForResult(intent, RC_LOOK_AT_MATCHES);
    }

    // Allows to start a new match
    public void onStartMatchClicked(View view) {
        shouldDisconnectFromGooglePlayService = false;
        isQuickMatch = false; // decides, whether deck settings are used or not

        // The help dialog is shown until it has been seen once; its click reaches
        // onHelpSelectPlayerDialogClicked, which opens the same player selection.
        if (preferences.getHasSeenTBMfindPlayersHelp()) {
            goToTbmSelectPlayers();
        } else {
            TbmHelpSelectPlayerDialog helpSelectPlayerDialog = TbmHelpSelectPlayerDialog.newInstance();
            helpSelectPlayerDialog.show(getFragmentManager(), "customDialogHelpSelectPlayer");
        }
    }

    public void onQuickMatchClicked(View view) {
        shouldDisconnectFromGooglePlayService = false;
        isQuickMatch = true; // decides, whether deck settings are used or not

        // newInstance(true) flags the dialog as quick match; onDeckSettingsDialogClicked then
        // creates an auto-matched game with the chosen deck variant.
        TbmDeckSettingDialog deckSettingDialog = TbmDeckSettingDialog.newInstance(true);
        deckSettingDialog.show(getFragmentManager(), "customDialogDeckSettings");
    }

    // Action when player cancels an outside the room match
    public void onCancelClicked(View view) {
        showSpinner();

        // processResult(CancelMatchResult) handles the reply; the lobby is shown right away
        // without waiting for it.
        Games.TurnBasedMultiplayer.cancelMatch(mGoogleApiClient, tbMatch.getMatchId())
                .setResultCallback(new ResultCallback<TurnBasedMultiplayer.CancelMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.CancelMatchResult result) {
                        processResult(result);
                    }
                });

        isDoingTurn = false;
        setViewVisibility();
    }

    // Action when player leaves an outside the room match
    public void onLeaveClicked(View view) {
        showSpinner();
        // Leaving during one's own turn needs a successor, chosen the same way as for a normal
        // turn.
        String nextParticipantId = getNextParticipantId();

        Games.TurnBasedMultiplayer.leaveMatchDuringTurn(mGoogleApiClient, tbMatch.getMatchId(),
                nextParticipantId).setResultCallback(new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
                processResult(result);
            }
        });

        // isDoingTurn is left unchanged here; processResult(LeaveMatchResult) sets it from the
        // returned match.
        setViewVisibility();
    }

    // Action when player finishes an outside the room match
    public void onFinishClicked() {
        showSpinner();

        // Finishing completes the match; processResult(UpdateMatchResult) then offers a rematch if
        // Play Games allows one.
        Games.TurnBasedMultiplayer.finishMatch(mGoogleApiClient, tbMatch.getMatchId()).
                setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                        processResult(result);
                    }
                });

        isDoingTurn = false;
        setViewVisibility();
    }

    /**
     * Ends this device's turn. It raises the turn counter, records who played and who plays next,
     * updates the status views, serializes the data and sends it with takeTurn. When
     * nextParticipant is null, getNextParticipantId decides; if that also yields null, Play Games
     * fills an open auto-match slot.
     */
    public void onDoneClicked(String nextParticipant) {
        // The hand is blocked at once, so nothing more can be played while the turn is being sent.
        inactivateCards(true);

        // Falls back to the manager's copy when no local copy is held, for example after an
        // earlier onDoneClicked cleared it.
        if (tbMatchData == null) tbMatchData = tbMatchManager.getTbMatchData();
        // The counter counts taken turns and drives the phase checks below and in
        // getNextParticipantId.
        tbMatchData.turnCounter = tbMatchData.turnCounter + 1;
        tbMatchData.data = mDataView.getText().toString();
        // Update previous player id before nextParticipant updated
        tbMatchData.setPreviousPlayerId(Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId());

        // Change player and player-specific ID for particular turn
        String nextParticipantId = getNextParticipantId();
        if(nextParticipant == null) nextParticipant = nextParticipantId;
        // The data stores the next player's Play Games player id, translated from the participant
        // id.
        tbMatchData.setPlayerIdOfCurrentTurn(tbMatchManager.getTbmPlayerIdFromTbmParticipantId(nextParticipant));

        // Mark playing as started once every participant had a turn
        if (tbMatchData.turnCounter >= tbMatchData.getMatchParticipants().size()) {
            // Example: with 3 participants the counter reaches 3 on the third taken turn, and from
            // then on playing counts as started.
            tbMatchData.getMatch().setIsPlayingStarted(true);

            // Show progress bar if present turn does not belong to me
            if (nextParticipant != null && !nextParticipant.equals(tbMatchManager.getMpOnDevice().getTbmParticipantId())) {
                tbMatchManager.showProgressBarAtTurnTakerPosition();
            }
        }

        // Show status text layout
        if (tbMatchData.turnCounter < tbMatchData.getMatchParticipants().size() && tbMatchData.getMatch().getNumberOfRounds() == 1) {
            // While not every participant has had a turn and getNumberOfRounds() is 1, the
            // initiation status is shown instead of a progress bar.
            tbMatchManager.setStatusForMatchInitiation();

            // Show progress bar if present turn does not belong to me
        } else  if (nextParticipant != null && !nextParticipant.equals(tbMatchManager.getMpOnDevice().getTbmParticipantId())) {
            tbMatchManager.showProgressBarAtTurnTakerPosition();
        }

        // Determine whether the next turn belongs to the player on this device
        if (nextParticipant != null && nextParticipant.equals(tbMatchManager.getMpOnDevice().getTbmParticipantId())) {
            // Decided locally, before the server confirms the turn, so setUpViews can unlock the
            // hand without waiting for the update.
            isReallyPlayersTurnWithLocalCachingConsidered = true;
        } else {
            isReallyPlayersTurnWithLocalCachingConsidered = false;
        }

        // The manager gets the updated data before serialization, so later table logic on this
        // device sees the same counter as the server.
        tbMatchManager.setTbMatchData(tbMatchData);
        byte[] turnData = tbMatchData.persist();

        // Clearing this keeps showPlayersTurnActions from sending its extra state save afterwards
        // in this activity instance.
        isSaveGameStateRequired = false;
        // processResult(UpdateMatchResult) handles the reply; it may ask for a rematch or, if the
        // turn comes straight back, call updateMatch.
        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, tbMatch.getMatchId(),
                turnData, nextParticipant).setResultCallback(new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                processResult(result);
            }
        });

        // Reset so the last round's scoreboard counts as unseen again.
        preferences.setHasSeenScoreboardLastRoundTbm(false);

        // With the turn sent, onStop may disconnect again.
        this.shouldDisconnectFromGooglePlayService = true;
        // Dropping the local copy makes the next step read the manager's data or unpack the match
        // anew.
        tbMatchData = null;

        // Any pending your-turn notification is removed, since the turn has just been played.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID_MY_TURN);
    }

    // END CALL-RETURN METHODS

    // START SYNCS METHODS

    public void setViewVisibility() {
        // Signed out means login only: the match layouts are hidden and any warning dialog is
        // dismissed.
        boolean isSignedIn = (mGoogleApiClient != null) && (mGoogleApiClient.isConnected());

        if (!isSignedIn) {
            findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.matchup_layout).setVisibility(View.GONE);
            findViewById(R.id.gameplay_layout).setVisibility(View.GONE);

            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }

            return;
        }

        // Set profile information
        ImageManager.create(this).loadImage(imageViewUserIcon, Games.Players.getCurrentPlayer(mGoogleApiClient).getIconImageUri());

        ((TextView) findViewById(R.id.name_field))
                .setText(Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName());

        // Set visibility for sign-in
        findViewById(R.id.login_layout).setVisibility(View.GONE);

        // Set the ActionBar title
        ActionBar actionBar = getSupportActionBar();

        // isDoingTurn picks gameplay or lobby, along with the matching action bar title.
        if (isDoingTurn) {
            findViewById(R.id.matchup_layout).setVisibility(View.GONE);
            findViewById(R.id.gameplay_layout).setVisibility(View.VISIBLE);
            if (actionBar != null)
                actionBar.setTitle(getString(R.string.title_activity_game));
        } else {
            findViewById(R.id.matchup_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gameplay_layout).setVisibility(View.GONE);
            if (actionBar != null)
                actionBar.setTitle(getString(R.string.lobby));
        }
    }

    public void setGameplayUI() {
        // Switches to the gameplay layout; callers run it before setUpViews so the views being
        // filled are visible.
        isDoingTurn = true;
        setViewVisibility();
    }

    public void startOrResumeGame(Match match, String playerId) {

        // A new TBMatchManager is built on every call from the given match (startMatch passes
        // null), the current tbMatch and tbMatchData; the views are then drawn as a turn start.
        tbMatchManager = new TBMatchManager(this, match, this.tbMatch, tbMatchData,
                isRealPlayerActionOrJustCardEvaluation, playerId, mGoogleApiClient);

        setUpViews(match, true);
    }

    /**
     * Redraws the hand, the trump choice or exchange state, and the table for the current data.
     * isTurnStart is true when this device holds the turn and false when another participant's
     * turn is shown. With match null, only the table, card activation, orientation lock and
     * last-trick button are handled.
     */
    public void setUpViews(Match match, boolean isTurnStart) {

        boolean isBottomTableCardPlaceholderEmpty = true;
        View trumpDefinerIcon;

        if (match != null) {
            // Scoreboards are rebuilt only while the counter is at most the participant count, for
            // example turns 0 to 3 with 3 participants.
            if(tbMatchManager.getTbMatchData().turnCounter <= tbMatchManager.getTbMatchData().getMatchParticipants().size()) {
                tbMatchManager.setScoreboards();
            }

            // Setup cardViews
            List<ParticipantCard> participantCards = tbMatchManager.getPlayerCards();

            // Remove all views in case the cards were changed
            try {
                // On the first call the layouts are still null; the exception is caught and the
                // rest of the setup goes on.
                cardLayout1.removeAllViews();
                cardLayout2.removeAllViews();
                cardLayout3.removeAllViews();
                cardLayout4.removeAllViews();
                cardLayout5.removeAllViews();

                allCardLayouts.clear();
            } catch (Exception e) {e.printStackTrace();}

            // Each of up to five player cards gets a new CardView tagged with its slot number 1 to
            // 5 and its own touch listener. A hand of 3 fills only slots 1 to 3 and leaves
            // allCardLayouts at size 3.
            if (participantCards.size() > 0) {
                ParticipantCard pc = participantCards.get(0);
                cardView1 = new CardView(this.context, pc);
                cardView1.setTag(1);
                cardLayout1 = (RelativeLayout) findViewById(R.id.card1);
                allCardLayouts.add(cardLayout1);
                cardLayout1.addView(cardView1);
                cardView1.setOnTouchListener(new MyTouchListener());
            }

            if (participantCards.size() > 1) {
                ParticipantCard pc = participantCards.get(1);
                cardView2 = new CardView(this.context, pc);
                cardView2.setTag(2);
                cardLayout2 = (RelativeLayout) findViewById(R.id.card2);
                allCardLayouts.add(cardLayout2);
                cardLayout2.addView(cardView2);
                cardView2.setOnTouchListener(new MyTouchListener());
            }

            if (participantCards.size() > 2) {
                ParticipantCard pc = participantCards.get(2);
                cardView3 = new CardView(this.context, pc);
                cardView3.setTag(3);
                cardLayout3 = (RelativeLayout) findViewById(R.id.card3);
                allCardLayouts.add(cardLayout3);
                cardLayout3.addView(cardView3);
                cardView3.setOnTouchListener(new MyTouchListener());
            }

            if (participantCards.size() > 3) {
                ParticipantCard pc = participantCards.get(3);
                cardView4 = new CardView(this.context, pc);
                cardView4.setTag(4);
                cardLayout4 = (RelativeLayout) findViewById(R.id.card4);
                allCardLayouts.add(cardLayout4);
                cardLayout4.addView(cardView4);
                cardView4.setOnTouchListener(new MyTouchListener());
            }
            if (participantCards.size() > 4) {
                ParticipantCard pc = participantCards.get(4);
                cardView5 = new CardView(this.context, pc);
                cardView5.setTag(5);
                cardLayout5 = (RelativeLayout) findViewById(R.id.card5);
                allCardLayouts.add(cardLayout5);
                cardLayout5.addView(cardView5);
                cardView5.setOnTouchListener(new MyTouchListener());
            }

            // Add possibility for TRUMP definer to select trump on two chosen cards
            trumpDefinerIcon = tableRootView.findViewWithTag("TRUMP_DEFINER_ICON_TAG");
            // Face-down cards tagged -1 and -2 are laid over slots 4 and 5 only when the trump is
            // still open, it is this device's turn, the device's participant is the trump definer,
            // and the update comes from a real player action.
            if (!tbMatchManager.isTrumpDefined()
                    && this.tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
                    && tbMatchManager.getMpOnDevice() != null && tbMatchManager.getMpOnDevice().getId().longValue() == tbMatchManager.getMpTrumpDefiner().getId().longValue()
                    && this.isRealPlayerActionOrJustCardEvaluation) {

                DownCardView downCardView4 = new DownCardView(context);
                downCardView4.setTag(-1);
                cardLayout4.addView(downCardView4);
                downCardView4.setOnTouchListener(new MyTouchListener());
                DownCardView downCardView5 = new DownCardView(context);
                downCardView5.setTag(-2);
                cardLayout5.addView(downCardView5);
                downCardView5.setOnTouchListener(new MyTouchListener());

                // Check whether trump has been defined
            } else if (tbMatchManager.isTrumpDefined() && !tbMatchManager.isPlayingStarted()) {
                // The exchange phase starts only at a turn start, with the marked-card count back
                // at zero.
                if(isTurnStart) {
                    actionAfterTrumpDefined();
                    selectedCardsForExchange = 0; // reset value
                }
            } else if (tbMatchManager.isPlayingStarted()) {
                // During play, a folded participant on this device gets the fold image moved to
                // the bottom again.
                if (tbMatchManager.getMpOnDevice().getFoldedRound()) {
                    tbMatchManager.animateFoldButtonToBottom();
                }
            }

            // At a turn start the bottom fold image is removed. When another participant's turn is
            // shown, the trump definer icon is placed again if it is missing or the counter is 0
            // or 1, after any old icon is removed.
            if (isTurnStart) {
                ImageView view = (ImageView) rootView.findViewWithTag("FOLD_VIEW_BOTTOM");
                if (view != null) {
                    rootView.removeView(view);
                }
            } else if (tbMatchManager.getTbMatchData().turnCounter <= 1 || trumpDefinerIcon == null) {
                if (trumpDefinerIcon != null) {
                    ViewGroup parent = (ViewGroup) trumpDefinerIcon.getParent();
                    parent.removeView(trumpDefinerIcon);
                }

                tbMatchManager.setTrumpDefinerIconOnTable();
            }
        }

        // Table cards are refreshed even when match is null.
        updateTableElements();

        // Check, whether bottom human playing player in this match has card placed on this match's table
        isBottomTableCardPlaceholderEmpty = !(tableRootView.findViewWithTag(TBMatchManager.BOTTOM)!=null);

        // A view tagged BOTTOM on the table means this device's card for the current trick already
        // lies there, and then the hand must stay blocked.
        if(cardLayout1!=null) {
            // The variable was reassigned above and so is not effectively final; the Runnable
            // needs this final copy.
            boolean isBottomTableCardEmpty = isBottomTableCardPlaceholderEmpty;
            // post defers the check to the UI thread's queue, after the card views added above.
            cardLayout1.post(new Runnable() {

                @Override
                public void run() {
                    // Only make cards active if all non-folding have put one card into the table cards circle
                    if(tbMatchManager.getMatchTableCards().size() != tbMatchManager.getAllNonFoldingMatchParticipants().size()
                            && tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN && isBottomTableCardEmpty
                                && isReallyPlayersTurnWithLocalCachingConsidered) {
                        // Cards unlock 900 ms later, and only if no card of this device reached
                        // the table meanwhile.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(tableRootView.findViewWithTag(TBMatchManager.BOTTOM)==null) {
                                    activateCards();
                                }
                            }
                        }, 900);
                    } else {
                        inactivateCards(true); // only the ones belonging to me shall be blocked
                    }
                }
            });
        }


        // Lock the current orientation
        int orientation = getResources().getConfiguration().orientation;

        // Fixes the current orientation so turning the device does not rotate the screen during a
        // match; the sensor variants still allow the flipped direction.
        if( orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // Advanced button to show last card round
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Tint colors and states come from cslHelper.
        ColorStateList colorStateList = new ColorStateList(cslHelper.getStates(), cslHelper.getColors());
        fab.setBackgroundTintList(colorStateList);
        fab.setVisibility(View.VISIBLE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Place the cards of the last trick
                List<LastTrickCard> lastTrickCards = tbMatchManager.getTbMatchData().getAllLastTrickCards();

                // Each last-trick card becomes a temporary ParticipantCard, linked to the
                // participant with the matching id (or an empty MatchParticipant if none matches),
                // and is placed on the table. The returned position is stored on the LastTrickCard
                // so the last-trick screen can draw it from the viewer's seat.
                for(int i = 0; i < lastTrickCards.size();i++) {
                    LastTrickCard ltc = lastTrickCards.get(i);
                    MatchParticipant mp = new MatchParticipant();

                    for (MatchParticipant matchParticipant : tbMatchManager.getAllMatchParticipants()) {
                        if(matchParticipant.getId().longValue() == ltc.getMatchParticipantId().longValue()) {
                            mp = matchParticipant;
                        }
                    }

                    ParticipantCard participantCard = new ParticipantCard();
                    CardDeckCard cardDeckCard = new CardDeckCard();
                    cardDeckCard.setId(1L);
                    cardDeckCard.setCard(ltc.getCard());
                    participantCard.setCardDeckCard(cardDeckCard);
                    participantCard.setMatchParticipant(mp);

                    CardView lastTrickCardView = new CardView(MultiplayerStart.this, participantCard);

                    // place on table
                    ltc.setCardPositionBasedOnCurrentViewer(tbMatchManager.placeTableCard(lastTrickCardView,
                            participantCard, false, null, true));
                }

                // Show LastTrick screen
                Intent i = new Intent(MultiplayerStart.this, TBMatchLastTrick.class);
                // The data is persisted after the positions were set above, so the last-trick
                // screen receives them, together with cardView1's width and height.
                shouldDisconnectFromGooglePlayService = false;
                i.putExtra("EBTurn", tbMatchManager.getTbMatchData().persist());
                i.putExtra("width", cardView1.getWidth());
                i.putExtra("height", cardView1.getHeight());
                i.putExtra("currentPlayerId",
                        Games.Players.getCurrentPlayerId(mGoogleApiClient));
                MultiplayerStart.this.startActivity(i);
            }
        });
    }

    /**
     * Clears table cards of earlier tricks. Once playing has started, it redraws the trump and the
     * other participants' table cards 500 ms later, then checks whether the trick is complete.
     */
    public void updateTableElements() {
        // Remove old table cards
        try {
            for (CardView cv : tableCardViews) {
                // A card stays only if its trick round identifier equals the round computed from
                // the current turn counter and the counts of all and of non-folding participants.
                if (tbMatchManager.getTrickRound(tbMatchManager.getTbMatchData().turnCounter
                        , tbMatchManager.getAllMatchParticipants().size(), tbMatchManager.getAllNonFoldingMatchParticipants().size())
                        != cv.getParticipantCard().getTrickRoundIdentifier()) {
                    ViewGroup parent = (ViewGroup)cv.getParent();
                    if(parent != null) {
                        parent.removeView(cv);
                    }
                }
            }
        } catch (Exception e) {e.printStackTrace();}

        // Setup Table cards
        if (tbMatchManager.isPlayingStarted()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addTrumpOnTable();

                    List<TableCard> tableCards = tbMatchManager.getMatchTableCards();

                    if(tableCards != null) {
                        for(TableCard tableCard : tableCards) {
                            // While paused no table cards are placed, but the evaluation check
                            // below still runs.
                            if (!isActivityPaused) {
                                // Other participants' cards are passed with isCardFaceDown true.
                                placeTableCardOfPreviousPlayers(tableCard.getParticipantCard(), true);
                            }
                        }

                        // false marks that the cards did not come from this device, so an
                        // incomplete trick does not take a turn here.
                        checkForEvaluateTableCards(tableCards, false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Each call builds a new progress dialog and keeps only the latest one in the field, so
     * dismissSpinner closes just that one.
     */
    public void showSpinner() {
        this.zwanzigAbProgressDialog = new ZwanzigAbProgressDialog(this,
                getResources().getString(R.string.in_progress));
    }

    public void dismissSpinner() {
        if (this.zwanzigAbProgressDialog != null) {
            this.zwanzigAbProgressDialog.dismiss();
        }
    }

    public void showWarning(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message);

        // Not cancelable: only the OK button closes it.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, just close the dialog box and do nothing
                            }
                        });

        // Create alert dialog object via builder
        mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();
    }

    public void askForRematch() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.rematch_question));
        // An answer is required. Yes starts the rematch; no records the refusal and reopens the
        // lobby.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                isRematchDesiredByUser = true;
                                rematch();
                            }
                        })
                .setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                isRematchDesiredByUser = false;
                                resetAll();
                            }
                        });

        alertDialogBuilder.show();
    }

    private void resetAll() {
        this.isDoingTurn = false;
        setViewVisibility();

        // Starting a fresh copy of this activity and finishing this one drops all match state.
        Intent intent = new Intent(this, MultiplayerStart.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int response, Intent data) {
        super.onActivityResult(requestCode, response, data);

        switch (requestCode) {
            // Sign-in resolution has ended; on success the client connects again and the store
            // link is hidden.
            case RC_SIGN_IN:
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (response == Activity.RESULT_OK) {
                    mGoogleApiClient.connect();
                    buttonGetPlayGamesApp.setVisibility(View.GONE);
                } else {
                    // Bring up an error dialog to alert the user that sign-in failed.
                    BaseGameUtils.showActivityResultError(this, requestCode, response,
                            R.string.signin_other_error);
                    buttonGetPlayGamesApp.setVisibility(View.VISIBLE);
                }
                break;
            case RC_LOOK_AT_MATCHES:
                // Returning from the 'Check Games' button
                if (response != Activity.RESULT_OK) {
                    // User canceled
                    return;
                }

                TurnBasedMatch match = data
                        .getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);

                // The data is unpacked only when a match came back. If unpersist still yields
                // null, updateMatch handles the match as usual.
                TBMatchData listedData = match == null ? null : TBMatchData.unpersist(match.getData());
                if (listedData != null && listedData.getMatch().getIsEnded()
                        && match.getStatus() == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
                    // As from the notification: the turn holder finishes an ended match, so it
                    // completes and can be rematched, and the other player is back in the lobby.
                    this.tbMatch = match;
                    if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                        onFinishClicked();
                    } else {
                        resetAll();
                    }
                } else if (match != null) {
                    updateMatch(match);
                }

                Log.d(TAG, "Match = " + match);
                break;

            case RC_SELECT_PLAYERS:
                // Returning from 'Select players' dialog
                if (response != Activity.RESULT_OK) {
                    // User canceled
                    return;
                }

                // get the invitee list
                final ArrayList<String> invitees = data
                        .getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

                // get auto match criteria
                Bundle autoMatchCriteria = null;
                // Auto-match criteria are built only when at least one auto-match player was
                // requested; for example min 1 and max 2 ask for one or two random opponents, and
                // the exclusive bit mask 0 sets no role restriction.
                int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS,
                        0);
                int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS,
                        0);

                if (minAutoMatchPlayers > 0) {
                    autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                            minAutoMatchPlayers, maxAutoMatchPlayers, 0);
                } else {
                    autoMatchCriteria = null;
                }

                // The created match returns through processResult(InitiateMatchResult), which
                // opens deck settings or starts the match.
                TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                        .addInvitedPlayers(invitees)
                        .setAutoMatchCriteria(autoMatchCriteria).build();

                Games.TurnBasedMultiplayer
                        .createMatch(mGoogleApiClient, tbmc)
                        .setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                            @Override
                            public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                                processResult(result);
                            }
                        });
                // That processResult closes the spinner.
                showSpinner();
        }
    }

    // END SYNCS METHODS

    // START CALL-BACK METHODS

    public void startMatch(TurnBasedMatch match) {
        // Builds the first local state of a new match and sends it at once as a turn that names
        // this device's own participant, so the data is on the server while the turn stays here.
        this.tbMatch = match;

        // Locally start match
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        this.tbMatch.getParticipantId(playerId);
        startOrResumeGame(null, playerId);

        // The manager created the initial data; the Play Games match id is stored in it so
        // onResult can later find the right TurnBasedMatch for notification data.
        this.tbMatchData = tbMatchManager.getTbMatchData();
        tbMatchData.setTbmMatchId(match.getMatchId());

        showSpinner();

        // Save the initial game state
       takeTurnToSaveGameState(true);
    }

    /**
     * Saves tbMatchData by taking a turn that names this device's own participant as next, so the
     * state is stored but the turn is not passed on. needsCallback decides whether the reply goes
     * through processResult; the saves from actionAfterTrumpDefined and showPlayersTurnActions
     * ignore it.
     */
    public void takeTurnToSaveGameState(final boolean needsCallback) {

        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String participantId = tbMatch.getParticipantId(playerId);

        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, tbMatch.getMatchId(),
                tbMatchData.persist(), participantId).setResultCallback(new
                ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                        if(needsCallback) processResult(result);
                    }
                });
    }

    public void rematch() {
        showSpinner();

        // The new match arrives through processResult(InitiateMatchResult); tbMatch is cleared
        // right after the request, before that reply.
        Games.TurnBasedMultiplayer.rematch(mGoogleApiClient, tbMatch.getMatchId()).setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                        processResult(result);
                    }
                });

        tbMatch = null;
        isDoingTurn = false;
    }

    /**
     * Chooses the participant id that receives the turn. During trick play, when the counter is
     * above the participant count and the excess is below five times the non-folding count, the
     * seat order from the manager is used. Example: 3 participants, none folded, counters 4 to 17
     * use seat order (17 − 3 = 14 < 15) and counter 18 does not. Otherwise the entry after this
     * device's participant in the match's participant list is taken.
     */
    public String getNextParticipantId() {
        // Correct next player while tricks are played
        if ( (tbMatchData.turnCounter > tbMatchData.getMatchParticipants().size())
                    && ((tbMatchData.turnCounter - tbMatchData.getMatchParticipants().size()) < (tbMatchData.getAllNonFoldingMatchParticipants().size() * 5)) ) {

            // Pick the first non-folding participant after this seat, then before it
            for (MatchParticipant matchParticipant : tbMatchManager.allSeatAfter) {
                // allSeatAfter is searched first, so the first unfolded seat after this one gets
                // the turn.
                if (!matchParticipant.getFoldedRound()) return matchParticipant.getTbmParticipantId();
            }

            // Wraps around to the seats before this one; if none is unfolded, the normal handling
            // below applies.
            for (MatchParticipant matchParticipant : tbMatchManager.allSeatBefore) {
                if (!matchParticipant.getFoldedRound()) return matchParticipant.getTbmParticipantId();
            }

        }

        // Start normal turn handling
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = tbMatch.getParticipantId(playerId);

        ArrayList<String> participantIds = tbMatch.getParticipantIds();

        int desiredIndex = -1;

        // desiredIndex ends one past this device's position. With ids [a, b, c], device b gives c,
        // and device c gives index 3, which is past the end.
        for (int i = 0; i < participantIds.size(); i++) {
            if (participantIds.get(i).equals(myParticipantId)) {
                desiredIndex = i + 1;
            }
        }

        if (desiredIndex < participantIds.size()) {
            return participantIds.get(desiredIndex);
        }

        if (tbMatch.getAvailableAutoMatchSlots() <= 0) {
            // You've run out of automatch slots, so we start over.
            return participantIds.get(0);
        } else {
            // You have not yet fully automatched, so null will find a new
            // person to play against.
            return null;
        }
    }

    /**
     * Routes a match by its status first: canceled, expired and auto-matching matches only show a
     * warning, and a completed match opens the scoreboard and finishes. Then, by turn status, this
     * device's turn is set up, another participant's turn is shown, or an invitation notice
     * appears.
     */
    public void updateMatch(TurnBasedMatch match) {

        this.tbMatch = match;
        int status = tbMatch.getStatus();
        int turnStatus = tbMatch.getTurnStatus();

        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
                showWarning(getString(R.string.cancelled),
                        getString(R.string.canceled_match));
                return;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                showWarning(getString(R.string.expired),
                        getString(R.string.expired_match));
                return;
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                showWarning("", getString(R.string.waiting_for_participants));
                return;
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
                // Show matches standings
                TBMatchData tbmData = TBMatchData.unpersist(tbMatch.getData());

                Intent i = new Intent(this, TBMscoreboard.class);
                // Keeps the connection for the scoreboard screen, which receives the persisted
                // data under EBTurn.
                shouldDisconnectFromGooglePlayService = false;
                i.putExtra("EBTurn", tbmData.persist());
                i.putExtra(TBMscoreboard.SHOULD_INCREMENT_ACHIEVEMENTS, false);
                startActivity(i);

                finish();

                // break rather than return, so the turn status switch below still runs after
                // finish().
                break;
        }

        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                // This device's turn from a match update counts as a real player action.
                this.isRealPlayerActionOrJustCardEvaluation = true;

                if(TBMatchData.unpersist(this.tbMatch.getData()) != null) {
                    showPlayersTurnActions(match);
                } else {
                    // Match data could not be read
                    onCancelClicked(null);
                }
                // Returns before the reset below, because showPlayersTurnActions set tbMatchData
                // for this turn.
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                continueMatchWithTheirTurn(this.tbMatch);
                break;
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                showWarning(getString(R.string.good_initiative),
                        getString(R.string.waiting_for_players_join_match));
                break;
        }

        // Reset match data locally in case not assigned
        this.tbMatchData = null;
    }

    // END CALLBACK METHODS

    // START AUTO PROCESSORS

    private void processResult(TurnBasedMultiplayer.CancelMatchResult result) {
        // The spinner closes for every reply. Only OK or deferred codes go on to the notice below;
        // checkStatusCode shows the error for any other code.
        dismissSpinner();

        if (!checkStatusCode(null, result.getStatus().getStatusCode())) {
            return;
        }

        isDoingTurn = false;
        showWarning(getString(R.string.online_gaming),
                getString(R.string.canceled_match));
    }

    private void processResult(TurnBasedMultiplayer.InitiateMatchResult result) {

        // Replies from createMatch and rematch arrive here.
        TurnBasedMatch match = result.getMatch();
        dismissSpinner();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }

        // Check for existing data (should be null, as new matches just created)
        if (match.getData() != null) {
            // Existing data goes through updateMatch instead of creating new initial state.
            updateMatch(match);
            return;
        }

        this.tbMatch = match;

        // Matches from player selection ask for deck settings on their first match. A match number
        // above 1 keeps the previous deck options, and on any exception the match starts directly.
        if (!isQuickMatch) {

            // Reset isQuickMatch
            isQuickMatch = false;

            try {
                tbMatch.getRematchId();
                tbMatch.getMatchId();
                tbMatch.canRematch();
                tbMatch.getStatus();
                tbMatch.getTurnStatus();

                if(tbMatch.getMatchNumber() > 1) {
                    // Start (at least) second match with same deck options as previous match
                    startMatch(match);
                } else {
                    TbmDeckSettingDialog deckSettingDialog = TbmDeckSettingDialog.newInstance(false);
                    deckSettingDialog.show(getFragmentManager(), "customDialogDeckSettings");
                }

            } catch (Exception e) {
                e.printStackTrace();
                startMatch(tbMatch);
            }

        } else {
            // Quick matches chose their deck in the dialog before creation, so they start
            // directly.
            isQuickMatch = false; // reset

            startMatch(match);
        }
    }

    private void processResult(TurnBasedMultiplayer.LeaveMatchResult result) {
        TurnBasedMatch match = result.getMatch();
        dismissSpinner();

        if (!checkStatusCode(match, result.getStatus().getStatusCode())) {
            return;
        }

        // isDoingTurn follows whether the returned match still has this device's turn.
        isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);
        showWarning(getString(R.string.left), getString(R.string.left_match));
    }

    /**
     * Handles replies to takeTurn, finishMatch and the state saves that ask for a callback. After
     * a good status code it asks for a rematch when one is possible, and a returned match that has
     * this device's turn is shown through updateMatch.
     */
    public void processResult(TurnBasedMultiplayer.UpdateMatchResult result) {
        TurnBasedMatch match = result.getMatch();
        int statusCode = result.getStatus().getStatusCode();
        dismissSpinner();

        if (!checkStatusCode(match, statusCode)) {
            return;
        }

        // Asked whenever Play Games reports that the match can be rematched; the spinner of the
        // finish request is closed above.
        if (match.canRematch()) {
            askForRematch();
        }

        // A turn passed to someone else leaves isDoingTurn false.
        isDoingTurn = (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN);

        if (isDoingTurn) {
            updateMatch(match);
            dismissSpinner();
            return;
        }
    }

    // END AUTO PROCESSORS

    // START METHODS FROM NON-GMS CLASSES

    @Override
    public void onResult(@NonNull TurnBasedMultiplayer.LoadMatchesResult result) {
        // Receives the match lists requested by updateMatchResults.
        LoadMatchesResponse response = result.getMatches();
        TurnBasedMatchBuffer myTurn = response.getMyTurnMatches();
        TurnBasedMatchBuffer theirTurn = response.getTheirTurnMatches();
        TurnBasedMatchBuffer completed = response.getCompletedMatches();
        InvitationBuffer invitations = response.getInvitations();

        // Was this activity created from a Notification (then
        // TurnBasedMatchData will not be null)?
        Intent intent = getIntent();
        // createNotification puts the match data under EBTurn; when unpacking yields null, only
        // the lobby is updated below.
        byte[] turnData = intent.getByteArrayExtra("EBTurn");
        tbMatchData = TBMatchData.unpersist(turnData);

        if(tbMatchData != null) {
            this.isDoingTurn = true;
            // The three lists are searched for the match id stored in the data. A later list wins
            // if an id appears twice, so a completed match overrides a turn list.
            for(TurnBasedMatch match : myTurn) {
                if (match.getMatchId().equals(tbMatchData.getTbmMatchId())) {
                    this.tbMatch = match;
                }
            }

            for(TurnBasedMatch match : theirTurn) {
                if (match.getMatchId().equals(tbMatchData.getTbmMatchId())) {
                    this.tbMatch = match;
                }
            }

            for(TurnBasedMatch match : completed) {
                if (match.getMatchId().equals(tbMatchData.getTbmMatchId())) {
                    this.tbMatch = match;
                }
            }

            if (this.tbMatch != null) {
                // Closes the spinner from a scoreboard launch. The branches then run in order: an
                // ended match that can be rematched asks for a rematch unless the user declined
                // before; an ended match whose turn is here is finished; any other ended match
                // reopens a fresh lobby; an active one shows this device's turn or the other
                // participant's turn.
                dismissSpinner();

                // Handle rematch
                if (tbMatchData.getMatch().getIsEnded() && tbMatch.canRematch() && isRematchDesiredByUser) {
                    this.isDoingTurn = false;
                    setViewVisibility();
                    askForRematch();
                } else if (tbMatchData.getMatch().getIsEnded() && this.tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                    // The turn holder reports the ended match finished, so it completes and can be rematched.
                    onFinishClicked();
                } else if (tbMatchData.getMatch().getIsEnded()) {
                    resetAll();
                } else if (this.tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                    this.isRealPlayerActionOrJustCardEvaluation = true;
                    showPlayersTurnActions(this.tbMatch);
                } else if (this.tbMatch.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN) {
                    continueMatchWithTheirTurn(this.tbMatch);
                }

            } else {
                // No listed match carries that id, so the lobby is shown.
                this.isDoingTurn = false;
                this.matchLayout.setVisibility(View.VISIBLE);
            }
        }

        setViewVisibility();

        // Only calculate open games if user does not play
        if (matchLayout.getVisibility() == View.VISIBLE) {

            // Open matches are those waiting on this device plus invitations; for example 2
            // my-turn matches and 1 invitation give 3.
            int openTbMatches = myTurn.getCount() + invitations.getCount();
            openTbMatchesView.setNumberOfOpenTbMatches(openTbMatches);

            // Add open matches indicator
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            indicatorParams.height = (int) getResources().getDimension(R.dimen.open_matches_indicator_size);
            indicatorParams.width = (int) getResources().getDimension(R.dimen.open_matches_indicator_size);
            int margin = (int) getResources().getDimension(R.dimen.fab_margin);

            // Calculate top view as changing with orientation
            int topView = findViewById(R.id.checkGamesButton).getTop();
            // In landscape the row holding the buttons is offset as well, so its top is added.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout_all_buttons);
                topView = topView + (layout != null ? layout.getTop() : 0);
            }

            // The badge sits a quarter of its size above the button's top; a top of 200 px and a
            // size of 48 px give a top margin of 188 px.
            indicatorParams.setMargins(margin, topView - ((int) getResources().getDimension(R.dimen.open_matches_indicator_size) / 4), margin, 0);
            openTbMatchesView.setLayoutParams(indicatorParams);

            // Added only once; later calls just update its number and position.
            if (openTbMatchesView.getParent() == null) {
                matchLayout.addView(openTbMatchesView);
            }
        }
    }


    // Handle notification events.
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch match) {

        // Acts only while connected. An update for the match being shown refreshes it in place; an
        // update for any other match only triggers a notice.
        if (mGoogleApiClient.isConnected()) {

            // Compares with the manager's match, so this branch needs a manager from an open
            // match.
            if (tbMatchManager != null && match.getMatchId().equals(tbMatchManager.getTbMatch().getMatchId())) {
                this.tbMatch = match;
                tbMatchManager.setTbMatch(match);

                if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {

                    // The arrival of this device's turn enables the disconnect in onStop again.
                    shouldDisconnectFromGooglePlayService = true;

                    isReallyPlayersTurnWithLocalCachingConsidered = true;

                    // While the activity is paused a system notification is posted; otherwise a
                    // short toast appears.
                    if(isActivityPaused) {
                        createNotification(match);
                    } else {
                        toastZwanzigAb.showToast(this, getString(R.string.your_turn), Toast.LENGTH_SHORT);
                    }

                    // An update whose latest round is over is treated as card evaluation rather
                    // than a real player action, so the flag passed to the manager turns false.
                    if (TBMatchData.unpersist(match.getData()).getMatch().getIslatestRoundOver()) {
                        this.isRealPlayerActionOrJustCardEvaluation = false;
                    }

                    // Redraws this device's turn, then hides the waiting indicators that no longer
                    // apply.
                    showPlayersTurnActions(match);
                    tbMatchManager.hideProgressBarAll();
                    if(tbMatchManager.getTbMatchData().getMatch().getIsPlayingStarted()) {
                        tbMatchManager.hideStatusMatchInitiationLayout();
                    }
                    if(tbMatchManager.getTbMatchData().getMatch().getIsTrumpDefined())  {
                        tbMatchManager.hideStatusTrumpDefinitionLayout();
                    }
                    isCardInactivityRequired = false;

                } else if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN) {
                    continueMatchWithTheirTurn(match);
                }
            } else {
                // A turn in another match only points the player to the open games.
                if (match.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN) {
                    if(isActivityPaused) {
                        createNotification(match);
                    } else {
                        toastZwanzigAb.showToast(this, getString(R.string.tbm_your_turn_check_your_open_games), Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    /**
     * Posts a your-turn notification that reopens this activity with the match data in EBTurn;
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of it.
     */
    private void createNotification(TurnBasedMatch match) {
        String additionText = getString(R.string.your_turn);

        Intent intent = new Intent(this, MultiplayerStart.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Check if the data is initiated (could be null for newly initiated match)
        if (match.getData() != null) {

            // The other participants' names are joined with ", " and formatted into the vs_x text.
            intent.putExtra("EBTurn", match.getData());
            List<MatchParticipant> participantsWithoutMPOnDevice = TBMatchManager.getAllMatchParticipantsWithoutMPOnDevice
                    (TBMatchData.unpersist(match.getData()), mGoogleApiClient);
            List<String> playerNames = new ArrayList<>();
            for (MatchParticipant matchParticipant : participantsWithoutMPOnDevice) {
                playerNames.add(matchParticipant.getPlayer().getPlayerName());
            }
            additionText = String.format(getString(R.string.vs_x), TextUtils.join(", ", playerNames));
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
        // request code, so the notification opens the latest match data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID_MY_TURN,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_play_games)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(additionText)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The same id replaces an earlier your-turn notification; onDoneClicked cancels it.
        manager.notify(NOTIFICATION_ID_MY_TURN, notificationBuilder.build());
    }

    /**
     * Sets up this device's turn from the match data. When the latest round is over and the trump
     * is defined, only the table is refreshed so the evaluation can finish. Otherwise the players
     * are matched with the signed-in account, the match is rebuilt locally, and the hand unlocks
     * when the trick is still incomplete.
     */
    private void showPlayersTurnActions(TurnBasedMatch match) {
        if (match != null) {
            tbMatchData = TBMatchData.unpersist(match.getData());
        }

        if(tbMatchData.getMatch().getIslatestRoundOver() && tbMatchData.getMatch().getIsTrumpDefined()) {
            tbMatchManager.setTbMatchData(tbMatchData);
            updateTableElements();
        } else {
            final String currentPlayerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
            final String currentPlayerIcon = Games.Players.getCurrentPlayer(mGoogleApiClient).getIconImageUrl();
            final String currentPlayerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();

            // See if current player is listed as player for this match
            boolean isPlayerInMatch = false;
            for(Player player : tbMatchData.getPlayers()) {
                if(player.getTbmPlayerId() != null && player.getTbmPlayerId().equals(currentPlayerId)) {
                    isPlayerInMatch = true;
                }
            }

            // Add player if not in match
            if(!isPlayerInMatch) {
                // The signed-in player takes the first seat that has no Play Games id.
                for(Player player : tbMatchData.getPlayers()) {
                    if(player.getTbmPlayerId() == null) {
                        player.setTbmPlayerId(currentPlayerId);
                        player.setTbmPlayerIconImageUri(currentPlayerIcon.toString());
                        player.setPlayerName(currentPlayerName);
                        break;
                    }
                }
            }

            // Reset TMB players (in case they reconnected with a new device)
            for(Player player : tbMatchData.getPlayers()) {
                if(player.getTbmPlayerId() != null) {
                    // Reset substituting players if they reconnect to game
                    if (player.getTbmPlayerId().equals(currentPlayerId)) {
                        player.setIsComputer(false);

                        // Otherwise, make sure the game does not handle as computer
                    } else {
                        // Every other seat that has an id is treated as a computer on this device.
                        player.setIsComputer(true);
                    }
                }
            }

            // Reset TMB IDs in case they do not match
            for (MatchParticipant matchParticipant : tbMatchData.getMatchParticipants()) {

                // Participants get the updated Player objects by id, and this device's participant
                // gets its participant id in the current match.
                for(Player player : tbMatchData.getPlayers()) {
                    if (matchParticipant.getPlayer().getId().longValue() == player.getId().longValue()) {
                        matchParticipant.setPlayer(player);
                        // Also, update TBM participant ID in match participant, as needed
                        if (player.getTbmPlayerId() != null && player.getTbmPlayerId().equals(currentPlayerId)) {
                            matchParticipant.setTbmParticipantId(match.getParticipantId(Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId()));
                        }
                        break;
                    }
                }
            }

            // Set correct nested match participant in participant card objects
            for (ParticipantCard participantCard : tbMatchData.getParticipantCards()) {
                // Participant cards point to the same MatchParticipant instances, so changes to a
                // participant show through its cards.
                for (MatchParticipant matchParticipant : tbMatchData.getMatchParticipants()) {
                    if (participantCard.getMatchParticipant().getId().longValue() == matchParticipant.getId().longValue()) {
                        participantCard.setMatchParticipant(matchParticipant);
                        break;
                    }
                }
            }

            tbMatchData.persist();

            setGameplayUI();

            // The new manager is built from the reconciled data, so the changes above reach the
            // table logic.
            startOrResumeGame(tbMatchData.match, Games.Players.getCurrentPlayerId(mGoogleApiClient));

            // Only make cards active if all non-folding have put one card into the table cards circle
            if(tbMatchManager.getMatchTableCards().size() != tbMatchManager.getAllNonFoldingMatchParticipants().size()) {
                // 900 ms later the hand unlocks.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() { activateCards();
                    }
                }, 900);
            }

            // Show match info while a single-round match is being initiated
            if(tbMatchManager.getTbMatchData().getMatch().getNumberOfRounds() == 1
                    && !tbMatchManager.getTbMatchData().getMatch().getIsPlayingStarted()
                        && tbMatchManager.getTbMatchData().turnCounter != 0) {
                showMatchInfoDialog();
            }

            tbMatchManager.setTbMatchData(tbMatchData);
            // Save game state to ensure that state is changed (eg, for new players substituting others)
            if(tbMatchData.turnCounter == 0 && tbMatchData.getMatch().getNumberOfRounds() > 1 && isSaveGameStateRequired) {
                // Names this device's own participant, so the turn stays here; the reply is
                // ignored.
                takeTurnToSaveGameState(false);
                isSaveGameStateRequired = true;
            }
        }
    }

    /**
     * Shows a match while another participant holds the turn: the status text or progress bar
     * marks the waiting state, and setUpViews draws the table from the latest data without a turn
     * start.
     */
    private void continueMatchWithTheirTurn(TurnBasedMatch match) {
        // Read the turn data of the match
        TBMatchData tbMatchData = TBMatchData.unpersist(match.getData());

        if(tbMatchManager == null) {  // Do not override existing tbMatchManager instance
            tbMatchManager = new TBMatchManager(this, tbMatchData.getMatch(),
                    match, tbMatchData, isRealPlayerActionOrJustCardEvaluation,
                    tbMatchData.getPlayerIdOfCurrentTurn(), mGoogleApiClient);
        }

        // The latest data always replaces the manager's copy.
        tbMatchManager.setTbMatchData(tbMatchData);
        // With getNumberOfRounds() 1 before play starts, the initiation status is shown. With more
        // rounds and no trump yet, the waiting-for-trump status appears only after the last
        // round's scoreboard was seen. Otherwise a progress bar marks whose turn it is.
        if(tbMatchManager.getTbMatchData().getMatch().getNumberOfRounds() == 1 && !tbMatchManager.getTbMatchData().getMatch().getIsPlayingStarted()) {
            tbMatchManager.setStatusForMatchInitiation();
        } else if (tbMatchManager.getTbMatchData().getMatch().getNumberOfRounds() > 1
                && !tbMatchManager.getTbMatchData().getMatch().getIsTrumpDefined()) {
            if (preferences.getHasSeenScoreboardLastRoundTbMatch()) {
                tbMatchManager.setStatusForWaitingOnTrumpDefiner();
            }
        } else {
            tbMatchManager.hideStatusMatchInitiationLayout();
            tbMatchManager.showProgressBarAtTurnTakerPosition();
        }

        setGameplayUI();
        setUpViews(tbMatchData.getMatch(), false);

        this.isCardInactivityRequired = true;
    }

    @Override
    public void onTurnBasedMatchRemoved(String matchId) {
        Toast.makeText(this, getString(R.string.match_removed), Toast.LENGTH_SHORT).show();
    }

    // END METHODS FROM NON-GMS CLASSES

    // START VALIDATIONS

    public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {
        // Shows the given string resource in the warning dialog under the hint title.
        showWarning(getString(R.string.hint), getResources().getString(stringId));
    }

    /**
     * Returns true only for OK and deferred operations. Each known error code shows its message
     * and an unknown one is logged, and every one of these returns false.
     */
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK:
                return true;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                // This is OK; the action is stored by Google Play Services and will
                // be dealt with later.
                return true;

            // Handle potential errors.
            case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
                showErrorMessage(match, statusCode, R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
                showErrorMessage(match, statusCode, R.string.match_error_already_rematched);
                break;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
                showErrorMessage(match, statusCode, R.string.network_error_operation_failed);
                break;
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
                showErrorMessage(match, statusCode, R.string.internal_error);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
                showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
                showErrorMessage(match, statusCode, R.string.match_error_locally_modified);
                break;
            default:
                if (statusCode == GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED) {
                    showErrorMessage(match, statusCode, R.string.client_reconnect_required);
                } else {
                    Log.d(TAG, "Did not have warning or string to deal with: "
                            + statusCode);
                }
        }

        return false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Sign-in: a failed setup check only logs a warning, and the connection is attempted
            // anyway.
            case R.id.sign_in_button:
                // verify setup
                if (!BaseGameUtils.verifySampleSetup(this, R.string.app_id)) {
                    Log.w(TAG, "*** Warning: setup problems detected. Sign in may not work!");
                }

                // start the sign-in flow
                mSignInClicked = true;
                // Any match taken from an earlier connection hint is dropped.
                mTurnBasedMatch = null;

                findViewById(R.id.sign_in_button).setVisibility(View.GONE);
                mGoogleApiClient.connect();
                break;

            case R.id.sign_out_button:
                mSignInClicked = false;
                // Signs out before disconnecting, then shows the login layout.
                Games.signOut(mGoogleApiClient);
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }

                setViewVisibility();
                break;
        }

    }

    /**
     * Receives the deck choice. Quick matches create an auto-matched game against exactly one
     * random opponent, with the deck encoded as the match variant. Otherwise the match already
     * created through player selection starts with these options.
     */
    @Override
    public void onDeckSettingsDialogClicked(boolean isStandardCardDeck, boolean isDoubleDeck, boolean is10High, boolean isQuickMatch) {
        this.isDoubleDeck = isDoubleDeck;
        this.is10High = is10High;

        if(isQuickMatch) {
            Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
            int deckVariant = 1;

            // Variant mapping: standard deck or no option gives 1, 10 high only gives 2, double
            // deck with 10 high gives 3, double deck only gives 4.
            if (isStandardCardDeck || !(isDoubleDeck || is10High)) { // NO checkbox marked
                deckVariant = 1;
            } else if(!isDoubleDeck && is10High) {
                deckVariant = 2;
            } else if (isDoubleDeck && is10High) {
                deckVariant = 3;
            } else if(isDoubleDeck && !is10High) {
                deckVariant = 4;
            } else {
                deckVariant = -1;
            }

            TurnBasedMatchConfig turnBasedMatchConfig =
                    TurnBasedMatchConfig.builder()
                            .setVariant(deckVariant)
                            .setAutoMatchCriteria(autoMatchCriteria)
                            .build();
            showSpinner();

            ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>  resultCallback = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
                @Override
                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                    processResult(result);
                }
            };

            Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, turnBasedMatchConfig).setResultCallback(resultCallback);
        } else {
            // processResult(InitiateMatchResult) set tbMatch before it showed this dialog.
            startMatch(this.tbMatch);
        }
    }

    @Override
    public void onTbmInfoDialogClicked() {
        // Closing the match info enables the disconnect in onStop again, after the menu click
        // turned it off.
        shouldDisconnectFromGooglePlayService = true;
    }

    @Override
    public void onHelpSelectPlayerDialogClicked() {
        goToTbmSelectPlayers();
    }

    /**
     * Play Games' selection screen allows one to three opponents plus auto-match; its result
     * returns under RC_SELECT_PLAYERS.
     */
    private void goToTbmSelectPlayers() {
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 3;
        Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient,
                MIN_OPPONENTS, MAX_OPPONENTS, true);
        startActivityForResult(intent, RC_SELECT_PLAYERS);
    }

    /**
     * Proposes a trump and asks for confirmation. The suit is set on the manager before the
     * answer, and a yes returns through onCustomAlertDialogClicked with TRUMP_DEFINED and goes on
     * in actionAfterTrumpDefined. For the fourth, face-down card a question mark is shown instead
     * of the suit.
     */
    private void verifyTrump(Suite trump, String trumpTranslated, boolean isFourthCard) {
        // Add confirmation dialog
        View view = null;
        String textMessage = "";
        if (isFourthCard) {
            view = new ImageView(this);
            ((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.question_mark));
            textMessage =  getString(R.string.question_fourth_card_trump);
        } else {
            view = new SuiteView(this, trump);
            textMessage = String.format(getString(R.string.as_trump), trumpTranslated);
        }

        tbMatchManager.setTrumpSuite(trump);

        CustomAlertDialog.newInstance(MatchAction.TRUMP_DEFINED,
                view, getString(R.string.yes), getString(R.string.no), getString(R.string.trump),
                textMessage).show(getFragmentManager(), "customDialog");

        // Do rest when confirmed
    }

    /**
     * 500 ms later it fixes the trump locally, saves at turn counter 0, and shows and animates the
     * trump and hearts-blind icons. If this device's participant has not finished its initial
     * step, it also opens the exchange phase.
     */
    private void actionAfterTrumpDefined() {
        // Stays connected while the delayed work runs; set back to true at its end.
        shouldDisconnectFromGooglePlayService = false;

        // Adding elements and disabling "TRUMP definer" unique features
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tbMatchManager.getPreferences().isHelpOn()) {
                    tbMatchManager.getMpHasTurn();
                }

                // Set all local values
                tbMatchManager.setTrumpDefined(true);

                // Save TBM game state more instantly (applies only when game just started)
                if(tbMatchManager.getTbMatchData().turnCounter == 0) takeTurnToSaveGameState(false);

                // Show trump (and potential hearts blind icon) on table
                addTrumpOnTable();

                // Animate trump icon
                Animation animation = new TranslateAnimation(trumpTable.getX(), trumpTable.getX(), table.getBottom(), trumpTable.getTop());
                // Both icons slide from the table's bottom to the trump icon's top over 400 ms.
                long duration = 400;
                animation.setDuration(duration);
                trumpTable.startAnimation(animation);

                // A missing hearts-blind value is stored as false in the local database, so the
                // check below never unboxes null.
                if(tbMatchManager.getMatch().getIsLatestRoundHeartsBlind() == null) {
                    tbMatchManager.getMatch().setIsLatestRoundHeartsBlind(false);
                    getDaoSession().getMatchDao().update(tbMatchManager.getMatch());
                }
                if(tbMatchManager.getMatch().getIsLatestRoundHeartsBlind()) {
                    animation = new TranslateAnimation(trumpTable.getX(), trumpTable.getX(), table.getBottom(), trumpTable.getTop());
                    animation.setDuration(duration);
                    heartsBlindView.startAnimation(animation);
                }

                // Let the player on this device exchange cards or fold
                if(!tbMatchManager.getMpOnDevice().getIsInitDone()) {
                    activateCards();
                    startGameButton.setVisibility(View.VISIBLE);
                    Animation showStartButtonAnimation = new AlphaAnimation(0f, 1f);
                    showStartButtonAnimation.setInterpolator(new DecelerateInterpolator());
                    showStartButtonAnimation.setDuration(duration);
                    startGameButton.startAnimation(showStartButtonAnimation);
                    MatchParticipant mpOnDevice = tbMatchManager.getMpOnDevice();
                    tbMatchManager.setFoldOptions(mpOnDevice);
                    // Child 1 of slots 4 and 5 is the face-down trump choice card, which is no
                    // longer needed.
                    if(cardLayout4.getChildCount() > 1) cardLayout4.removeViewAt(1);
                    if(cardLayout5.getChildCount() > 1) cardLayout5.removeViewAt(1);
                }

                shouldDisconnectFromGooglePlayService = true;

            }
        }, 500);
    }

    /**
     * Places the trump suit icon at the table's bottom left, plus the hearts-blind icon when that
     * round is hearts blind, unless the latest round is over. After turn 1 an existing icon is
     * kept; during turns 0 and 1 it is replaced.
     */
    private void addTrumpOnTable() {
        if(!tbMatchManager.getTbMatchData().getMatch().getIslatestRoundOver()) {
            SuiteView suiteView = (SuiteView)tableRootView.findViewWithTag("SuiteViewTag");
            String selectedTrump = tbMatchManager.getTrumpSuite();

            // Add the actual trumpIcon
            if(suiteView == null || tbMatchManager.getTbMatchData().turnCounter <= 1) {
                // Remove previous suiteView in the first turns
                if(tbMatchManager.getTbMatchData().turnCounter <= 1 && suiteView!=null) {
                    ViewGroup parent = (ViewGroup) suiteView.getParent();
                    parent.removeView(suiteView);
                }

                // Suite.valueOf throws when the stored trump is null or no Suite constant, so the
                // trump must be set before this runs.
                trumpTable = new SuiteView(this, Suite.valueOf(selectedTrump));
                // Sized like cardView1, so the hand must already be laid out for a non-zero size.
                RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(cardView1.getWidth(),
                        cardView1.getHeight());
                rParams.addRule(RelativeLayout.ALIGN_BOTTOM, table.getId());
                rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                int fabMargin = (int) getResources().getDimension(R.dimen.fab_margin);
                rParams.setMargins(fabMargin, fabMargin, fabMargin, 0);
                trumpTable.setLayoutParams(rParams);
                trumpTable.setTag("SuiteViewTag");
                tableRootView.addView(trumpTable);

                if(tbMatchManager.getMatch().getIsLatestRoundHeartsBlind() == null) {
                    tbMatchManager.getMatch().setIsLatestRoundHeartsBlind(false);
                    getDaoSession().getMatchDao().update(tbMatchManager.getMatch());
                }
                if(tbMatchManager.getMatch().getIsLatestRoundHeartsBlind()) {
                    heartsBlindView = new ImageView(this);
                    heartsBlindView.setImageDrawable(getResources().getDrawable(R.drawable.ic_hearts_blind));
                    // Sits 5 px inside the trump icon's margin and reuses the same layout rules.
                    int heartsBlindViewMargin = ((int) getResources().getDimension(R.dimen.fab_margin)) - 5;
                    rParams.setMargins(heartsBlindViewMargin, heartsBlindViewMargin, heartsBlindViewMargin, 0); // reuse rParams variable, as same constraints
                    heartsBlindView.setLayoutParams(rParams);
                    tableRootView.addView(heartsBlindView);
                }
            }
        }
    }

    /**
     * Allows one more marked card while fewer than the level's limit are marked. With a limit of 2
     * and 2 already marked, a third touch shows the toast and is refused.
     */
    private boolean isExchangeAllowed() {
        if (selectedCardsForExchange >= tbMatchManager.getMatch().getLevel().getNumberOfExchangeCards(this, tbMatchManager.getTbMatchData())) {
            toastZwanzigAb.showToast(this, String.format(getResources().getString(R.string.card_exchange_impossible_level_restriction),
                    String.valueOf(tbMatchManager.getMatch().getLevel().getNumberOfExchangeCards(this, tbMatchManager.getTbMatchData()))), Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    // Determine, whether player can actually place card on the table
    private void addCardToTable(CardView draggedCardView) {
        // Checks the card against the rules. An allowed card moves to the table; an illegal one
        // stays in the hand, and a hint is shown.
        boolean isPlay = tbMatchManager.isPlayersCardCompliantWithRules(draggedCardView.getParticipantCard());

        if (isPlay) {
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(cardView1.getWidth(),
                    cardView1.getHeight());
            rparams.addRule(RelativeLayout.ALIGN_BOTTOM, table.getId());
            rparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            // Remove from old location and put it into new location
            ViewGroup parentLayout = (ViewGroup) draggedCardView.getParent();
            parentLayout.removeView(draggedCardView);
            tableRootView.addView(draggedCardView, rparams);

            // Move to center
            draggedCardView.setVisibility(View.VISIBLE);
            // Its touch listener is removed so a played card cannot be touched again.
            draggedCardView.setOnTouchListener(null);
            Animation animation = new TranslateAnimation(0.0f, 0.0f, (100.0f), 0f);
            animation.setDuration(500);
            draggedCardView.startAnimation(animation);
            // The BOTTOM tag marks this device's card on the table; setUpViews looks for it.
            draggedCardView.setTag(TBMatchManager.BOTTOM);

            // Adjust card as being played, by setting its specific RoundIdentifier -> important, as when next round is started, old cards have to deleted
            if(tbMatchData == null) {
                tbMatchData = tbMatchManager.getTbMatchData();
            }
            // Uses turnCounter + 1 because onDoneClicked raises the counter only when the turn is
            // sent; the identifier lets updateTableElements remove the card in a later trick.
            draggedCardView.getParticipantCard().setTrickRoundIdentifier(tbMatchManager.getTrickRound(tbMatchData.turnCounter+1
                    , tbMatchManager.getAllMatchParticipants().size(), tbMatchManager.getAllNonFoldingMatchParticipants().size()));

            tableCardViews.add(draggedCardView); //add to list for trick round identification (delete unneeded cards)

            // Switch tbMatchData.cards to tableCards
            TableCard tableCard = new TableCard();
            tableCard.setParticipantCard(draggedCardView.getParticipantCard());
            tableCard.setMatchId(draggedCardView.getParticipantCard().getMatchParticipant().getMatchId());

            // In the local data the card moves from the participant cards to the table cards.
            tbMatchData.addTableCard(tableCard);
            tbMatchData.getParticipantCards().remove(draggedCardView.getParticipantCard());

            // true: this device played the card, so an incomplete trick ends the turn here.
            checkForEvaluateTableCards(tbMatchData.getTableCards(), true);
        } else {
            toastZwanzigAb.showToast(this, getString(R.string.non_compliant_card_explanation), Toast.LENGTH_LONG);

            // Remove helping items from table
            activateCards();
        }
    }

    /**
     * Skips placing when the previous turn was this device's own, whose card addCardToTable
     * already put on the table; otherwise the manager places it with cardView1 and records it in
     * tableCardViews.
     */
    private void placeTableCardOfPreviousPlayers(ParticipantCard participantCard, boolean isCardFaceDown) {
        String playerId = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
        String previousTurnPlayerId = tbMatchManager.getTbMatchData().getPreviousPlayerId();

        // only place if table card not on game device player
        if(previousTurnPlayerId == null || !previousTurnPlayerId.equals(playerId)) {
            tbMatchManager.placeTableCard(cardView1, participantCard, isCardFaceDown, tableCardViews, false);
        }
    }

    private void checkForEvaluateTableCards(final List<TableCard> tableCards, final boolean isCardPlayedFromOwnDevice) {

        if (tbMatchManager.getTbMatchData() != null && tbMatchManager != null) {
            // Stores the match's 10-high option in preferences.
            preferences.setTbmIsLastValueOf10High(tbMatchManager.getTbMatchData().getIs10High());

            // Evaluate cards if all cards are on the table
            if (tbMatchManager.getTbMatchData().getTableCards().size() == tbMatchManager.getAllNonFoldingMatchParticipants().size()) {
                // Stays connected while the evaluation runs 500 ms later.
                shouldDisconnectFromGooglePlayService = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MatchParticipant mpTurnTaker = tbMatchManager.evaluateTableCards(tableCards);
                        actionAfterCardEvaluation(mpTurnTaker, isCardPlayedFromOwnDevice);
                    }
                }, 500);
            } else if(isCardPlayedFromOwnDevice) {
                // An incomplete trick after this device's own card just passes the turn on.
                onDoneClicked(null);
            }
        }
    }

    /**
     * Hands the participant returned by evaluateTableCards and the table views to the manager.
     */
    private void actionAfterCardEvaluation(MatchParticipant mpTurnTaker, final boolean isCardPlayedFromOwnDevice) {
        tbMatchManager.actionAfterCardEvaluation(mpTurnTaker, tableCardViews, rootView, isCardPlayedFromOwnDevice);
    }

    // Reset view to player card stack and show it
    private void resetCardViewToPlayerStack(View view) {
        // Removing and adding the view again puts it last in its parent; it then slides up into
        // view, and the hand unlocks.
        ViewGroup parentLayout = (ViewGroup) view.getParent();
        parentLayout.removeView(view);
        parentLayout.addView(view);
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.0f, 0.0f, (100.0f), 0f);
        animation.setDuration(500);
        view.startAnimation(animation);

        // disable inactivity
        activateCards();
    }

    /**
     * Lays tbmCardBlocker over the hand at full width, as tall as a card slot plus the player
     * scoreboard plus 50 px, aligned to the bottom. It is removed first because a view that
     * already has a parent cannot be added again.
     */
    private void inactivateCards(boolean isMyTurn) {
        rootView.removeView(tbmCardBlocker);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rootView.getWidth(), cardLayout1.getHeight()
                + scoreboardPlayer.getHeight() + 50);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        tbmCardBlocker.setLayoutParams(params);
        // The status text is hidden when it is not this device's turn, or while first-pass turns
        // are pending and getNumberOfRounds() is 1.
        if(!isMyTurn || (tbMatchManager.getTbMatchData().turnCounter < tbMatchManager.getAllMatchParticipants().size()
        && tbMatchManager.getTbMatchData().getMatch().getNumberOfRounds() == 1)) {
            tbmCardBlocker.hideStatusText();
        }
        rootView.addView(tbmCardBlocker);
    }

    /**
     * Removing the blocker is all that unlocks the hand; when the blocker is not attached, nothing
     * changes.
     */
    protected void activateCards() {
        rootView.removeView(tbmCardBlocker);
    }

    /**
     * Shows a tapping-finger hint when exactly one card is marked and help is on;
     * isFingerTapAnimationRunning keeps it from restarting while it is visible.
     */
    private void showFingerTapHelp(int selectedCardsForExchange) {

        if (selectedCardsForExchange == 1) {

            if (preferences.isHelpOn() && !isFingerTapAnimationRunning) {

                // Get flag to disable animation started (and thus avoiding restart)
                isFingerTapAnimationRunning = true;
                helpFingerTap = new ImageView(this);
                helpFingerTap.setImageResource(R.drawable.one_tap);
                helpFingerTap.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                rootView.addView(helpFingerTap);
                helpFingerTap.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rParams;
                rParams = new RelativeLayout.LayoutParams(rootView.getWidth()
                        / 3, rootView.getHeight() / 3);
                rParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                helpFingerTap.setLayoutParams(rParams);

                // Shrinks from 50 % to 40 % around the bottom-left corner over 400 ms, repeated
                // once, then grows back over 200 ms from the top-left corner.
                final ScaleAnimation animationDown = new ScaleAnimation(0.5f, 0.4f, 0.5f, 0.4f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                animationDown.setDuration(400);
                animationDown.setRepeatCount(1);
                helpFingerTap.startAnimation(animationDown);

                animationDown.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        helpFingerTap.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationEnd(Animation animation) {

                        ScaleAnimation animationUp = new ScaleAnimation(0.4f, 0.5f, 0.4f,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                        animationUp.setDuration(200);
                        helpFingerTap.startAnimation(animationUp);

                        animationUp.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // Hidden only once more than 400 ms have passed since the down
                                // animation started, which also frees the flag for the next hint.
                                if (System.currentTimeMillis() > animationDown.getStartTime() + 400) {
                                    helpFingerTap.setVisibility(View.GONE);
                                    // set flag to enable animation again
                                    isFingerTapAnimationRunning = false;
                                }
                            }
                        });

                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    @Override
    public void onCustomAlertDialogClicked(boolean isYesNo, MatchAction matchAction, boolean isPositive) {
        // Trump definition final confirmation
        if(isYesNo && matchAction == MatchAction.TRUMP_DEFINED && isPositive) {
            actionAfterTrumpDefined();
        }
    }

    @Override
    public void onCustomHeartsBlindDialogClicked(boolean isTypeValid, MatchAction matchAction, boolean isHeartsBlindChosen) {
        // Choosing hearts blind sets hearts as trump, stores the flag in the local database and
        // goes on as after a confirmed trump; the option counts as seen either way.
        if(matchAction == MatchAction.HEARTS_BLIND_TRUMP_QUESTION) {
            if(isHeartsBlindChosen) {
                tbMatchManager.setTrumpSuite(Suite.HEARTS);
                tbMatchManager.getMatch().setIsLatestRoundHeartsBlind(true);
                getDaoSession().update(tbMatchManager.getMatch());
                actionAfterTrumpDefined();
            }

            tbMatchManager.getMatch().setHasSeenOptionHeartsBlind(true);
            getDaoSession().update(tbMatchManager.getMatch());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // nothing yet
    }

    @Override
    public void onCustomLevelAchievedDialogClicked(boolean isPremiumDialogPositive, boolean isPremiumDialog, Long levelId) {
        // Premium dialog: the local match is marked ended, not won by the human player and with a
        // new match created from it, then the premium screen opens for the level and this activity
        // finishes.
        if(isPremiumDialog) {
            tbMatchManager.getMatch().setIsNewMatchCreatedFromThis(true);
            tbMatchManager.getMatch().setIsEnded(true);
            tbMatchManager.getMatch().setIsWonByHumanPlayer(false);
            getDaoSession().getMatchDao().update(tbMatchManager.getMatch());

            Intent intent = new Intent(this, PremiumActivation.class);
            intent.putExtra("featureIntent", "levels");
            intent.putExtra(MatchDao.Properties.Id.name, levelId);

            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCustomLevelDialogClicked() {
        // nothing yet
    }

    // listener classes
    private final class MyTouchListener implements View.OnTouchListener {

        /**
         * Kept per card. ACTION_UP sets it false, so the delayed drag does not start after the
         * finger has lifted.
         */
        boolean userWantsDragging = true;

        /**
         * ACTION_DOWN acts by phase: while no trump is set it proposes one, between trump and play
         * it marks or unmarks exchange cards, and during play it starts a drag after 200 ms.
         * ACTION_UP during play places the card directly, so a quick tap plays it.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                // Setup trump definer capabilities
                if (!tbMatchManager.isTrumpDefined()) {

                    // Manual selection
                    if (view.getTag() == cardView1.getTag()) {
                        // Tags 1 to 3 pick that card's suit; tag -1, the face-down card, picks the
                        // fourth player card's suit.
                        verifyTrump(cardView1.getParticipantCard().getCardDeckCard().getCard().getSuiteEnum(),
                                cardView1.getParticipantCard().getCardDeckCard().getCard().getSuiteTranslated(MultiplayerStart.this), false);

                    } else if (view.getTag() == cardView2.getTag()) {
                        verifyTrump(cardView2.getParticipantCard().getCardDeckCard().getCard().getSuiteEnum(),
                                cardView2.getParticipantCard().getCardDeckCard().getCard().getSuiteTranslated(MultiplayerStart.this), false);

                    } else if (view.getTag() == cardView3.getTag()) {
                        verifyTrump(cardView3.getParticipantCard().getCardDeckCard().getCard().getSuiteEnum(),
                                cardView3.getParticipantCard().getCardDeckCard().getCard().getSuiteTranslated(MultiplayerStart.this), false);

                        // Fourth card defined as trump
                    } else if ((int) view.getTag() == -1) {
                        Card fourthCard = tbMatchManager.getPlayerCards().get(3).getCardDeckCard().getCard();
                        verifyTrump(fourthCard.getSuiteEnum(),
                                        fourthCard.getSuiteTranslated(MultiplayerStart.this), true);
                    }

                    // Card exchange phase
                } else if (tbMatchManager.isTrumpDefined() && !tbMatchManager.isPlayingStarted()) {

                    // A fresh exchange marker with its own listener, so touching the marker
                    // unmarks its card. Marking needs more than 3 total points for the participant
                    // holding the turn.
                    CardExchange cardExchange = new CardExchange(getApplicationContext());
                    cardExchange.setOnTouchListener(new MyTouchListener());

                    // Check for points in match (initiate card exchange conditional)
                    if (tbMatchManager.getMpHasTurn().getTotalPoints() > 3) {
                        // Show card exchange view at clicked card
                        if (view.getTag() == cardView1.getTag()) {
                            if (isExchangeAllowed()) {
                                // Marker tags are the slot number times ten plus one (11 to 51),
                                // so a touch on a marker maps back to its slot.
                                cardExchange.setTag(11);
                                cardLayout1.addView(cardExchange);
                                selectedCardsForExchange++;
                            }

                        } else if (view.getTag() == cardView2.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(21);
                                cardLayout2.addView(cardExchange);
                                selectedCardsForExchange++;
                            }

                        } else if (view.getTag() == cardView3.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(31);
                                cardLayout3.addView(cardExchange);
                                selectedCardsForExchange++;
                            }

                        } else if (view.getTag() == cardView4.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(41);
                                cardLayout4.addView(cardExchange);
                                selectedCardsForExchange++;
                            }

                        } else if (view.getTag() == cardView5.getTag()) {
                            if (isExchangeAllowed()) {
                                cardExchange.setTag(51);
                                cardLayout5.addView(cardExchange);
                                selectedCardsForExchange++;
                            }

                            // Lower by one allowed card exchange (user unselects card exchange view)
                        } else if ((int) view.getTag() == 11) {
                            // The marker is child 1 of the slot, above the card at child 0.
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

                        showFingerTapHelp(selectedCardsForExchange);

                    } else {
                        toastZwanzigAb.showToast(MultiplayerStart.this, getResources().getString(R.string.card_exchange_impossible_low_score), Toast.LENGTH_LONG);
                    }

                    // Playing phase: start dragging the card
                } else if (tbMatchManager.isPlayingStarted()) {

                    // Wait shortly, then show drag-and-drop input
                    inactivateCards(false);
                    // The drag starts only if the finger is still down after 200 ms; the card dims
                    // to 30 % while dragged, and the root view's drag listener handles the drop.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(userWantsDragging) {
                                ClipData data = ClipData.newPlainText("", "");
                                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                                view.startDrag(data, shadowBuilder, view, 0);
                                view.setAlpha(.3f);
                            }
                        }
                    }, 200);
                }

                // Consuming ACTION_DOWN is needed to receive the matching ACTION_UP.
                return true;

            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                if(tbMatchManager.isPlayingStarted()) {
                    userWantsDragging = false;
                    addCardToTable((CardView)view);
                }

                return true;
            }

            return false;
        }

    }

    /**
     * Handles drags over the root view. It shows a placeholder at the table's bottom centre, green
     * while the card is above the table's bottom and red otherwise, and on drop either plays the
     * card or returns it to the hand.
     */
    class MyDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            // The local state is the touched card view handed to startDrag.
            final View draggedCardView = (View) event.getLocalState();

            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(cardView1.getWidth(),
                    cardView1.getHeight());
            rparams.addRule(RelativeLayout.ALIGN_BOTTOM, table.getId());
            rparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            switch (action) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Any old placeholder is removed first, so only one is shown.
                    if(tableRootView.indexOfChild(tableCardPlaceholder) != -1) tableRootView.removeView(tableCardPlaceholder);
                    tableCardPlaceholder = new CardPlaceholder(MultiplayerStart.this, getResources().getColor(android.R.color.holo_red_dark)); // Invalid play
                    tableCardPlaceholder.setLayoutParams(rparams);
                    tableRootView.addView(tableCardPlaceholder);
                    break;

                case DragEvent.ACTION_DRAG_LOCATION:
                    // Card is OK if it lies above the bottom of the table
                    if(event.getY() < tableRootView.getBottom()) {
                        tableCardPlaceholder.setColorOfPlaceholder(getResources().getColor(android.R.color.holo_green_dark));
                    } else {
                        tableCardPlaceholder.setColorOfPlaceholder(getResources().getColor(android.R.color.holo_red_dark));
                    }
                    break;

                case DragEvent.ACTION_DROP:
                    // Remove shadow view from table (prevents that item from being added accidentially when dragging ends elsewhere)
                    tableRootView.removeView(tableCardPlaceholder);

                    // Call card play function, card can be removed from original view
                    if(draggedCardView != null) {
                        draggedCardView.setAlpha(1f);

                        // Same rule as the colour: above tableRootView's bottom the card is
                        // played, lower it returns to the hand.
                        if(event.getY() < tableRootView.getBottom()) {
                            addCardToTable((CardView) draggedCardView);
                        } else {
                            resetCardViewToPlayerStack(draggedCardView);
                        }
                    }

                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    // Remove view from location card was put into
                    tableRootView.removeView(tableCardPlaceholder);
                    // Leaving the root view returns the card to the hand.
                    if(draggedCardView != null) draggedCardView.setAlpha(1f);

                    resetCardViewToPlayerStack(draggedCardView);
                    break;
            }

            return true;
        }
    }
}
