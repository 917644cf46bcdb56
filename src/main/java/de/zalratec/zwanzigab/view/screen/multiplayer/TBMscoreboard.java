/*
 * Activity that rebuilds an online match from the "EBTurn" byte array and lays out its scores as
 * two tables. One table is a single row of participant names; the other has one row per
 * points-history entry, with each participant in an equal-width column. The original bytes are
 * kept and passed back unchanged when the continue button returns to MultiplayerStart, after which
 * the activity finishes. Achievement progress runs alongside. onCreate builds a Games API client
 * only when the intent asks for it and no increment has happened yet, onStart connects it, and
 * onConnected increments once and records this in a flag that onSaveInstanceState keeps across
 * recreation.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import dao.model.MatchParticipant;
import dao.model.PointHistoryItem;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The TBMscoreboard shows the points every participant of an online match has got in every round. It is opened by the
 * TBMatchManager after a round and by the MultiplayerStart for a completed match, with the match data as the extra "EBTurn".
 * The top of the scoreboard holds the names of the participants (folded ones are marked), the winner is named once the
 * match has one.
 * <p/>
 * After a round played on this device (SHOULD_INCREMENT_ACHIEVEMENTS is true) the two incremental achievements are
 * incremented. The continue button goes back to the MultiplayerStart, which reopens the match from the "EBTurn" extra.
 */
public class TBMscoreboard extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag for the connection callbacks.
     */
    private static final String TAG = "TBMscoreboard";
    /**
     * Boolean intent extra: true after a round played on this device, false for a completed match opened from the lobby.
     */
    public static final String SHOULD_INCREMENT_ACHIEVEMENTS = "shouldIncrementAchievements";
    /**
     * The two incremental achievements whose progress the Achievement screen shows.
     */
    public static final String INCREMENTAL_ACHIEVEMENT_LEFT = "CgkI6vCD3LYfEAIQBw";
    public static final String INCREMENTAL_ACHIEVEMENT_RIGHT = "CgkI6vCD3LYfEAIQCA";
    /**
     * Saved state key, so a recreated scoreboard does not increment the achievements twice.
     */
    private static final String KEY_ACHIEVEMENTS_INCREMENTED = "achievementsIncremented";
    /**
     * The match data as it came with the intent; it is handed back unchanged to the MultiplayerStart.
     */
    byte[] tbMatchDataBytes;
    /**
     * Decoded once in onCreate from tbMatchDataBytes, then read by createScoreboardTable and for
     * the winner text.
     */
    TBMatchData tbMatchData;
    /**
     * Holds all points histories of all participants of the match, in the order of the participants
     */
    List<List<PointHistoryItem>> allPointHistories;
    /**
     * Table Layout which holds the names of the participants
     */
    TableLayout namesTable;
    /**
     * Table Layout which holds one row per round
     */
    TableLayout scoreboardTable;
    /**
     * TextView naming the winner of the match, hidden while there is none
     */
    TextView textWinner;
    /**
     * The "continue" Button which shows on the bottom of the screen
     */
    Button continueButton;
    /**
     * Null unless onCreate decided to increment; onStart and onStop check for that.
     */
    protected GoogleApiClient mGoogleApiClient;
    boolean shouldIncrementAchievements;
    /**
     * Set only in onConnected, after both increments; restored in onCreate and checked before the
     * client is built, before it connects, and before it increments.
     */
    boolean achievementsIncremented = false;

    @Override
    protected void onSaveInstanceState(Bundle toSave) {
        super.onSaveInstanceState(toSave);
        // Saving the flag lets an activity recreated after a configuration change, such as
        // rotation, skip building the client again.
        toSave.putBoolean(KEY_ACHIEVEMENTS_INCREMENTED, achievementsIncremented);
    }

    /**
     * Defining the xml file to be set to this activity, connecting the elements from the view to the activity and defining the click
     * listeners as well
     * handling the match data from the former Activity
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbm_scoreboard);

        // Home and up navigation are turned off, so the action bar offers no way out of the
        // screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // Restored before the client decision below, which depends on it.
        if (savedInstanceState != null) {
            achievementsIncremented = savedInstanceState.getBoolean(KEY_ACHIEVEMENTS_INCREMENTED, false);
        }
        tbMatchDataBytes = getIntent().getByteArrayExtra("EBTurn");
        // The decoded data drives the tables and the winner text; only the raw bytes are handed on
        // later.
        tbMatchData = TBMatchData.unpersist(tbMatchDataBytes);
        // Defaults to false, so an intent without the extra never touches the achievements.
        shouldIncrementAchievements = getIntent().getBooleanExtra(SHOULD_INCREMENT_ACHIEVEMENTS, false);

        this.namesTable = (TableLayout) findViewById(R.id.tbm_scoreboard_names);
        this.scoreboardTable = (TableLayout) findViewById(R.id.tbm_scoreboard_table);
        this.textWinner = (TextView) findViewById(R.id.text_tbm_scoreboard_winner);
        this.continueButton = (Button) findViewById(R.id.tbm_continue_button);
        this.continueButton.setOnClickListener(continueButtonClicked);

        // The views above must be found first, because createScoreboardTable fills namesTable and
        // scoreboardTable.
        createScoreboardTable();

        MatchParticipant winner = tbMatchData.getMPwinner();
        // With no winner, the text keeps the visibility set in the layout.
        if (winner != null) {
            textWinner.setText(String.format(getString(R.string.tbm_scoreboard_winner), winner.getPlayer().getPlayerName()));
            textWinner.setVisibility(View.VISIBLE);
        }

        if (shouldIncrementAchievements && !achievementsIncremented) {
            // Create the client to increment the achievements, it is connected in onStart
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    }

    /**
     * Builds the row of names and one row per round with one column per participant, in the order of the participants of the
     * match data. A folded participant (getAllFoldedMPs) is marked in the row of names.
     */
    public void createScoreboardTable() {
        // Both tables are emptied first, so a repeated call rebuilds them instead of appending.
        namesTable.removeAllViews();
        scoreboardTable.removeAllViews();
        List<MatchParticipant> listParticipants = tbMatchData.getMatchParticipants();
        // Folded participants are matched by id, not by object identity.
        List<Long> foldedIds = new ArrayList<Long>();
        for (MatchParticipant foldedMP : tbMatchData.getAllFoldedMPs()) {
            foldedIds.add(foldedMP.getId());
        }

        TableRow namesRow = new TableRow(this);
        this.allPointHistories = new ArrayList<List<PointHistoryItem>>();
        // The longest history sets the row count. For example, histories of 3 and 2 entries give 3
        // rows, and the shorter column gets an empty cell in row 2.
        int numberOfRows = 0;
        for (MatchParticipant matchParticipant : listParticipants) {
            TextView labelName = new TextView(this);
            String name = matchParticipant.getPlayer().getPlayerName();
            if (foldedIds.contains(matchParticipant.getId())) {
                name = String.format(getString(R.string.tbm_scoreboard_folded), name);
            }
            labelName.setText(name);
            labelName.setGravity(Gravity.CENTER);
            labelName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            // Width 0 with weight 1 gives every name an equal share of the row, the same sizing
            // the score cells use, so each name sits over its column.
            labelName.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            namesRow.addView(labelName);

            // Histories are kept in participant order, so a history's list index matches the
            // column of the name above it.
            List<PointHistoryItem> pointHistory = tbMatchData.getAllPointHistoryItemOfMP(matchParticipant);
            allPointHistories.add(pointHistory);
            numberOfRows = Math.max(numberOfRows, pointHistory.size());
        }
        namesTable.addView(namesRow, new TableLayout
                .LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Row 0 holds the start points, every played round adds one row.
        for (int i = 0; i < numberOfRows; i++) {
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // one cell per participant for the current round
            for (List<PointHistoryItem> pointHistory : allPointHistories) {
                TextView labelCellNumber = new TextView(this);
                // Cells past the end of a shorter history stay empty but still get the background
                // and width, which keeps the columns aligned.
                if (i < pointHistory.size()) {
                    labelCellNumber.setText(String.valueOf(pointHistory.get(i).getPoints()));
                    // From the third row on, a score equal to the previous round's score is shown as "-", as on the Scoreboard.
                    if (i > 1 && (pointHistory.get(i).getPoints().equals(pointHistory.get(i - 1).getPoints()))) {
                        // Example: points 20, 15, 15 show as 20, 15, -; rows 0 and 1 always show
                        // the number.
                        labelCellNumber.setText("-");
                    }
                    // The latest points are drawn in red, negative points are shown as 0.
                    if (i == pointHistory.size() - 1) {
                        // Each column's own last entry is its latest, so columns of different
                        // lengths mark different rows in red.
                        labelCellNumber.setTextColor(Color.RED);
                        if (pointHistory.get(i).getPoints() < 0) {
                            // This also replaces a "-" set above when a negative latest score
                            // repeats the previous one.
                            labelCellNumber.setText("0");
                        }
                    } else {
                        labelCellNumber.setTextColor(Color.BLACK);
                    }
                }
                labelCellNumber.setGravity(Gravity.CENTER);
                labelCellNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                labelCellNumber.setBackgroundColor(getResources().getColor(R.color.white_creme));
                labelCellNumber.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                tr.addView(labelCellNumber);
            }
            scoreboardTable.addView(tr, new TableLayout
                    .LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        }

        // Posting the scroll defers it until after the new rows are laid out, so the view ends on the latest round.
        findViewById(R.id.scroll_view_tbm_scoreboard).post(new Runnable() {
            @Override
            public void run() {
                ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view_tbm_scoreboard);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so the flag is checked again; once the
        // increment is done, no new connection is made.
        if (mGoogleApiClient != null && !achievementsIncremented) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a connected client is disconnected; onStart connects again when it is still needed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Guards against a second onConnected, e.g. after a suspension and reconnect, adding
        // another step.
        if (!achievementsIncremented) {
            // one step for each round played online
            Games.Achievements.increment(mGoogleApiClient, INCREMENTAL_ACHIEVEMENT_LEFT, 1);
            Games.Achievements.increment(mGoogleApiClient, INCREMENTAL_ACHIEVEMENT_RIGHT, 1);
            achievementsIncremented = true;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
        // Reconnecting calls onConnected again, and the flag checked there keeps it from
        // incrementing twice.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The achievements are not incremented without a connection; the scoreboard works without it.
        Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);
    }

    /**
     * the onClickListener which is called if the continueButton is clicked in order to go back to the match
     */
    public View.OnClickListener continueButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goToMultiplayer();
        }
    };

    /**
     * The MultiplayerStart reopens the match of the "EBTurn" extra when "tbmScoreboard" is set. Finishing keeps the scoreboard out
     * of the back stack.
     */
    private void goToMultiplayer() {
        Intent intent = new Intent(TBMscoreboard.this, MultiplayerStart.class);
        intent.putExtra("tbmScoreboard", true);
        // The unchanged bytes go back rather than a re-encoded tbMatchData, so MultiplayerStart
        // gets exactly the match data this screen received.
        intent.putExtra("EBTurn", tbMatchDataBytes);
        startActivity(intent);
        finish();
    }

    /**
     * Back is deliberately swallowed, as on the Scoreboard. The screen can be left only through the continue button, which
     * brings the match back.
     */
    @Override
    public void onBackPressed() {
    }
}
