/*
 * Keeps a two-page pager and the action-bar tabs on the same position, and brings together three
 * asynchronous sources: the fragments' view-created callbacks, an AllPointsCreationTask that loads
 * every player's money, and the Google Play Games client. The money fragment's callback starts a
 * new load, and the load's result fills that fragment and then submits a score. The client
 * connects in onStart. Its callbacks switch the leaderboard fragment between connected and
 * disconnected views and submit the stored score. The sign-in flow runs only when mSignInClicked
 * is set before a failure, and it reports back through onActivityResult. Fragment references can
 * still be null in any callback, so every use is guarded.
 */
package de.zalratec.zwanzigab.view.screen.ranking;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.util.googleGames.LeaderBoardSubmitScoreCallback;

import java.util.Map;

/**
 * Ranking screen with two tabs: the money of every player over all ended matches, and the Google
 * Play leaderboards. It owns the Google Play client that the leaderboard tab uses, and submits the
 * player's money to the leaderboard whenever it is connected.
 */
public class Ranking extends BaseActivity implements ActionBar.TabListener,
        MoneyRankingFragment.MoneyRankingFragmentCreatedListener,
        LeaderboardCommunityUsersFragment.LeaderboardCommunityUsersFragmentCreatedListener,
        AllPointsCreationTask.AllPointsBarLoadedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Serves both as the pager's page count and as its off-screen page limit.
     */
    private static int NUMBER_OF_TABS = 2;

    /**
     * Id of the money leaderboard the player's total is submitted to.
     */
    private static final String LEADERBOARD_MONEY_ID = "leaderboard_money";

    // Request code used to invoke sign in user interactions.
    protected static final int RC_SIGN_IN = 9001;

    /**
     * Both pager pages come from this adapter, and a tab's position is used directly as the page
     * index.
     */
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Set by getItem when the adapter creates a page, or by a tag lookup in the matching created
     * callback; it stays null until one of these runs.
     */
    MoneyRankingFragment moneyRankingFragment;
    LeaderboardCommunityUsersFragment leaderboardCommunityUsersFragment;
    /**
     * Non-null only while a load is running; it is cleared when the load delivers or is cancelled.
     */
    AllPointsCreationTask allPointsCreationTask;

    /**
     * Used by LeaderboardCommunityUsersFragment for sign-in, sign-out and the leaderboards.
     */
    GoogleApiClient mGoogleApiClient;

    // Has the user clicked the sign-in button? Only then a failed connection starts the sign-in
    // flow; opening the screen connects silently.
    boolean mSignInClicked = false;
    // Did we already attempt to resolve a connection failure?
    boolean mResolvingConnectionFailure = false;

    /**
     * Holds the leaderboard highscore that submitLeaderboardScore sends.
     */
    Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        preferences = new Preferences(this);

        // The pager must exist before the first tab is added, because adding it selects it.
        this.mPager = (ViewPager) findViewById(R.id.rankingPager);
        this.mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        this.mPager.setAdapter(mPagerAdapter);
        // With two pages and a limit of two, swiping never drops the other page, so both fragments
        // and their references stay alive.
        this.mPager.setOffscreenPageLimit(NUMBER_OF_TABS);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // The money tab is added first so that its position 0 matches page 0, and the leaderboard
        // tab lands on page 1.
        actionBar.addTab(actionBar.newTab().setText(getString(R.string.ranking_tab_money)).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(getString(R.string.ranking_tab_leaderboard)).setTabListener(this));

        // Swiping the pager selects the matching tab.
        this.mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This fires onTabSelected, which sets the pager to the position it already shows,
                // so the round trip stops there.
                actionBar.setSelectedNavigationItem(position);
            }
        });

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
        super.onStart();
        // connect() is asynchronous; onConnected or onConnectionFailed updates the views.
        if (mGoogleApiClient.isConnected()) {
            // An earlier start already connected the client, so no connection callback will come
            // and the views are set here instead.
            displayLeaderboardViews(true);
        } else {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        this.mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // After recreation the pager can restore an existing fragment without calling getItem.
            // That is why the fragments are also looked up by their tag.
            if (position == 0) {
                // The instance is kept so that later callbacks can reach it without a lookup.
                moneyRankingFragment = MoneyRankingFragment.newInstance();
                return moneyRankingFragment;
            } else {
                leaderboardCommunityUsersFragment = LeaderboardCommunityUsersFragment.newInstance();
                return leaderboardCommunityUsersFragment;
            }
        }

        @Override
        public int getCount() {
            return NUMBER_OF_TABS;
        }
    }

    /**
     * FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>".
     */
    private Fragment findPagerFragment(int position) {
        // Returns null while the pager has not yet added the page at that position.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + position);
    }

    @Override
    public void onMoneyFragmentCreated() {
        if (moneyRankingFragment == null) {
            // Covers a fragment that the pager restored without calling getItem.
            moneyRankingFragment = (MoneyRankingFragment) findPagerFragment(0);
        }

        // A newer fragment view drops any running load, so only the newest task delivers.
        stopTaskIfLoading();

        // allPointsBarLoaded receives the result of this task.
        allPointsCreationTask = new AllPointsCreationTask(this, this);
        allPointsCreationTask.execute();
        if (moneyRankingFragment != null) {
            moneyRankingFragment.setViewVisibility(true);
        }
    }

    @Override
    public void allPointsBarLoaded(Map<MatchParticipant, Float> allMpsOverallMatches) {
        // Cleared first, so a later stopTaskIfLoading does not cancel a task that has already
        // delivered.
        allPointsCreationTask = null;
        if (moneyRankingFragment != null) {
            moneyRankingFragment.updateViews(allMpsOverallMatches);
        }
        // The task has just stored the player's money as the leaderboard highscore.
        submitLeaderboardScore();
    }

    @Override
    public void leaderboardCommunityUsersFragmentCreated() {
        if (leaderboardCommunityUsersFragment == null) {
            leaderboardCommunityUsersFragment = (LeaderboardCommunityUsersFragment) findPagerFragment(1);
        }
        // Only the views are set here: the fragment assigns its host only after this call, so
        // nothing that uses its buttons may run now.
        displayLeaderboardViews(mGoogleApiClient.isConnected());
    }

    private void displayLeaderboardViews(boolean connected) {
        if (leaderboardCommunityUsersFragment != null) {
            leaderboardCommunityUsersFragment.displayViews(connected);
        }
    }

    /**
     * Submits the stored highscore, which is already the money multiplied by 1,000,000. Does
     * nothing while not connected.
     */
    private void submitLeaderboardScore() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The stored value is read at call time, so a submission made on connect before any
            // load finishes sends the value stored earlier.
            long score = (long) preferences.getLeaderboardPlayerHighScore();
            Games.Leaderboards.submitScoreImmediate(mGoogleApiClient, LEADERBOARD_MONEY_ID, score)
                    .setResultCallback(new LeaderBoardSubmitScoreCallback());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                    + resultCode + ", intent=" + intent);
            // Both flags are cleared whatever the result, so the next failure is neither ignored
            // nor resolved unless the button is clicked again.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                // Reconnecting after a successful sign-in leads to onConnected.
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.sign_in_failed);
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected() called. Sign in successful!");
        // Submitting here as well covers a connection that completes after the load has already
        // delivered.
        displayLeaderboardViews(true);
        submitLeaderboardScore();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

        // The views switch to disconnected on every failure, including one whose resolution is
        // still running.
        displayLeaderboardViews(false);

        // Only one resolution runs at a time. The flag stays set until onActivityResult clears it.
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }

        // Only a click on the sign-in button launches the sign-in flow.
        if (mSignInClicked) {
            mSignInClicked = false;
            // The flag is true only when BaseGameUtils actually started a resolution; otherwise
            // later failures are handled again.
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, getString(R.string.sign_in_failed));
        }
    }

    /**
     * Cancels with interruption and clears the reference.
     */
    private void stopTaskIfLoading() {
        if (allPointsCreationTask != null) {
            this.allPointsCreationTask.cancel(true);
            // Clearing the reference makes a second call a no-op.
            this.allPointsCreationTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running must not deliver to the finished screen.
        stopTaskIfLoading();
        super.onDestroy();
    }
}
