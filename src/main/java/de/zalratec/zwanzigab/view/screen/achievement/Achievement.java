package de.zalratec.zwanzigab.view.screen.achievement;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.List;

import dao.model.Match;
import dao.model.MatchDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * Signs in to Google Play Games and unlocks an achievement from local match data. When the intent
 * asks for it, it also shows the progress of two achievements whose joint unlock grants the card
 * deck.
 */
public class Achievement extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Intent extra key. An absent extra reads as false and skips the achievement loading.
     */
    public static final String KEY_IS_LOAD_ACHIEVEMENTS_REQUESTED = "isLoadAchievementsRequested";
    TextView textViewHeader;
    ImageView imageViewTopCenter;
    ImageView imageViewPlaceholderLeft;
    ImageView imageViewPlaceholderRight;
    TextView textViewPlaceholderLeft;
    TextView textViewPlaceholderRight;
    protected GoogleApiClient mGoogleApiClient;
    SignInButton signInButton;
    Button signOutButton;
    Button buttonAchievementsShow;
    ProgressBar progressBar;

    // Request code used to invoke sign in user interactions.
    protected static final int RC_SIGN_IN = 9001;

    // Has the user clicked the sign-in button?
    protected boolean mSignInClicked = false;
    // Automatically start the sign-in flow when the Activity starts
    protected boolean mAutoStartSignInFlow = true;
    // Did we already attempt to resolve a connection failure?
    protected boolean mResolvingConnectionFailure = false;

    Preferences preferences;

    /**
     * Set once in onCreate. It decides the header, the progress bar handling and whether
     * achievements are loaded.
     */
    boolean loadAchievements = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_achievements);
        preferences = new Preferences(this);

        // get parameter from intent if Achievements should be also be loaded
        loadAchievements = getIntent().getBooleanExtra(KEY_IS_LOAD_ACHIEVEMENTS_REQUESTED, false);

        //header
        textViewHeader = (TextView) findViewById(R.id.text_view_header);

        imageViewTopCenter = (ImageView) findViewById(R.id.image_top_center);
        if (loadAchievements) {
            imageViewTopCenter.setImageDrawable(getResources().getDrawable(R.mipmap.ic_bav_card_deck));

            textViewHeader.setText(getString(R.string.status_bav_card_deck_earn));

        }


        //placeholders
         imageViewPlaceholderLeft = (ImageView) findViewById(R.id.image_placeholder_left);
         imageViewPlaceholderRight = (ImageView) findViewById(R.id.image_placeholder_right);
         textViewPlaceholderLeft = (TextView) findViewById(R.id.text_placeholder_left);
         textViewPlaceholderRight = (TextView) findViewById(R.id.text_placeholder_right);


        // Set up button click handlers
        signInButton = (SignInButton) findViewById(R.id.button_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start the asynchronous sign in flow
                mSignInClicked = true;
                // Setting mSignInClicked lets onConnectionFailed start a resolution after the
                // automatic attempt has been used up.
                mGoogleApiClient.connect();
            }
        });

        signOutButton = (Button) findViewById(R.id.button_sign_out);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sign out.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    mSignInClicked = false;
                    Games.signOut(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                }

                // The screen finishes whether or not a client was connected.
                finish();
            }
        });

        buttonAchievementsShow = (Button) findViewById(R.id.button_leaderboard);
        buttonAchievementsShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    // When not connected, a click does nothing.
                    startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 12);
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Create the client to handle connections to the Google Play
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();

    }

    @Override
    public void onStart() {
        // If already connected, views show at once. Otherwise connect() is asynchronous, and
        // onConnected or onConnectionFailed updates the views.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Log.w(TAG,
                    "GameHelper: client was already connected on onStart()");
            displayViews(true);
        } else {
            Log.d(TAG, "Connecting client.");
            mGoogleApiClient.connect();
            displayViews(false);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart connects the client again.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                    + resultCode + ", intent=" + intent);
            // Both flags are cleared, so a later failure starts a new resolution only after a
            // button click, because the automatic flag is already false.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // Reconnecting after a successful sign-in leads to onConnected.
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed. The R.string.sign_in_failed should be set to a generic
                // error string that can give the user an indicator that what
                // they tried to do didn't work, and suggest they try again.
                // The activity result codes provided by Play Services include a
                // detailed set of error codes, but these aren't meant to be shown
                // to the user.
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.sign_in_failed);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // onConnected indicates that an account was selected on the device, that the selected
        // account has granted any requested permissions to our app and that we were able to
        // establish a service connection to Google Play services.

        Log.d(TAG, "onConnected() called. Sign in successful!");

        Log.d(TAG, "Sign-in succeeded.");
        displayViews(true);

        //check if the user has won a match at level 11
        QueryBuilder<Match> qb = getDaoSession().getMatchDao().queryBuilder();
        // Runs on every connection. Any match at level 11 won by the human player triggers the
        // unlock.
        qb.where(MatchDao.Properties.LevelId.eq(11L),MatchDao.Properties.IsWonByHumanPlayer.eq(true));
        List<Match> list = qb.list();
        if (list.size() > 0) {
            Games.Achievements.unlock(mGoogleApiClient,"CgkI6vCD3LYfEAIQCw");

        }
        if (loadAchievements) {

            // load achievements
            PendingResult<Achievements.LoadAchievementsResult> load = Games.Achievements.load(mGoogleApiClient, true);
            load.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {

                    // The progress bar is hidden only when the result arrives; displayViews keeps
                    // it shown while loading.
                    progressBar.setVisibility(View.GONE);

                    // The flags carry across loop iterations. The grant fires once both ids have
                    // been seen unlocked, in either order.
                    boolean isLeftAchievementUnlocked = false;
                    boolean isRightAchievementUnlocked = false;
                    for (com.google.android.gms.games.achievement.Achievement achievement : loadAchievementsResult.getAchievements()) {



                        if (achievement.getAchievementId().equals("CgkI6vCD3LYfEAIQBw")) {
                            isLeftAchievementUnlocked = achievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED;
                            textViewPlaceholderLeft.setText(
                                    achievement.getFormattedCurrentSteps() + " "
                                    + getString(R.string.of) + " "
                                    + String.valueOf(achievement.getTotalSteps()) + "\n"
                                    + achievement.getName()
                            );
                            ImageManager.create(Achievement.this).loadImage(imageViewPlaceholderLeft, achievement.getRevealedImageUri());

                        } else if (achievement.getAchievementId().equals("CgkI6vCD3LYfEAIQCA")) {
                            isRightAchievementUnlocked = achievement.getState() == com.google.android.gms.games.achievement.Achievement.STATE_UNLOCKED;
                            textViewPlaceholderRight.setText(achievement.getFormattedCurrentSteps() + " "
                                    + getString(R.string.of) + " "
                                    + String.valueOf(achievement.getTotalSteps()) + "\n"
                            +achievement.getName());
                            ImageManager.create(Achievement.this).loadImage(imageViewPlaceholderRight, achievement.getUnlockedImageUri());

                        }
                        if (isLeftAchievementUnlocked && isRightAchievementUnlocked) {
                            //both required achievement done! Congratulation to the BavCardDeck
                            preferences.setBavarianCardDeckPurchased(true);
                            Games.Achievements.unlock(mGoogleApiClient,"CgkI6vCD3LYfEAIQDQ");
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection or get a ConnectionResult that we can attempt to
        // resolve.
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        // A reconnect that fails reaches onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An error occurred while attempting to connect. First, print a message to the log
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

        displayViews(false);

        // Only one resolution runs at a time. The flag stays set until onActivityResult clears it.
        if (mResolvingConnectionFailure) {
            // already resolving
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // If the sign in button was clicked or if auto sign-in is enabled, launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            // The result records whether a resolution was started.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, getString(R.string.sign_in_failed));
        }
    }

    /**
     * When connected, the progress bar is hidden here only if no load is pending; the load
     * callback hides it otherwise.
     */
    protected void displayViews(boolean connected) {
        try {
            if (connected) {

                buttonAchievementsShow.setVisibility(View.VISIBLE);
                if (!loadAchievements) progressBar.setVisibility(View.INVISIBLE);
            } else {
                buttonAchievementsShow.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
