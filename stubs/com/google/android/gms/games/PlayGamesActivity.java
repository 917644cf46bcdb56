/*
 * Stand-in for the Play Games service's own screens: sign-in, the match inbox, the opponent
 * selection, achievements and leaderboards. One plain list (id android.R.id.list), filled by the
 * call that made the intent:
 *   MODE_SIGN_IN  a tap on a player signs that player in and returns RESULT_OK;
 *   MODE_PICK     a tap on a row returns RESULT_OK with that row's result intent (the inbox: a
 *                 match or invitation under Multiplayer.EXTRA_TURN_BASED_MATCH);
 *   MODE_SELECT   check players and/or "Auto-pick" rows, then the button (id android.R.id.button1):
 *                 RESULT_OK with Games.EXTRA_PLAYER_IDS and the auto-pick count as
 *                 Multiplayer.EXTRA_MIN_/EXTRA_MAX_AUTOMATCH_PLAYERS;
 *   MODE_SHOW     the list only.
 * Back returns RESULT_CANCELED.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public class PlayGamesActivity extends Activity {

    public static final int MODE_SIGN_IN = 0;
    public static final int MODE_PICK = 1;
    public static final int MODE_SELECT = 2;
    public static final int MODE_SHOW = 3;

    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_LABELS = "labels";
    /** MODE_SIGN_IN and MODE_SELECT: the player id of each row (null for an "Auto-pick" row). */
    public static final String EXTRA_IDS = "ids";
    /** MODE_PICK: the result intent of each row. */
    public static final String EXTRA_RESULTS = "results";
    public static final String EXTRA_MIN = "min";
    public static final String EXTRA_MAX = "max";

    public static Intent intent(Context context, int mode, String title, ArrayList<String> labels) {
        return new Intent(context, PlayGamesActivity.class)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(Intent.EXTRA_TITLE, title)
                .putStringArrayListExtra(EXTRA_LABELS, labels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int mode = intent.getIntExtra(EXTRA_MODE, MODE_SHOW);
        setTitle(intent.getStringExtra(Intent.EXTRA_TITLE));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, mode == MODE_SELECT
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1,
                intent.getStringArrayListExtra(EXTRA_LABELS)));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("Nothing here yet.");
        layout.addView(empty);
        list.setEmptyView(empty);

        if (mode == MODE_SELECT) {
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Button play = new Button(this);
            play.setId(android.R.id.button1);
            play.setText("Play");
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnSelection(list.getCheckedItemPositions());
                }
            });
            layout.addView(play);
        } else if (mode != MODE_SHOW) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mode == MODE_SIGN_IN) {
                        PlayGamesService.signIn(PlayGamesActivity.this,
                                intent.getStringArrayListExtra(EXTRA_IDS).get(position));
                        // A tap on a name is the whole sign-in; no account or password is asked,
                        // unlike Google sign-in.
                        setResult(RESULT_OK);
                    } else {
                        ArrayList<Intent> results = intent.getParcelableArrayListExtra(EXTRA_RESULTS);
                        setResult(RESULT_OK, results.get(position));
                    }
                    finish();
                }
            });
        }
        setContentView(layout);
    }

    private void returnSelection(SparseBooleanArray checked) {
        ArrayList<String> ids = getIntent().getStringArrayListExtra(EXTRA_IDS);
        int min = getIntent().getIntExtra(EXTRA_MIN, 1);
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        ArrayList<String> invited = new ArrayList<>();
        int autoPicks = 0;
        for (int i = 0; i < ids.size(); i++) {
            if (checked.get(i)) {
                if (ids.get(i) == null) {
                    autoPicks++;
                } else {
                    invited.add(ids.get(i));
                }
            }
        }
        int count = invited.size() + autoPicks;
        if (count < min || count > max) {
            Toast.makeText(this, "Pick " + min + " to " + max + " players.", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, invited)
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, autoPicks)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, autoPicks));
        finish();
    }
}
