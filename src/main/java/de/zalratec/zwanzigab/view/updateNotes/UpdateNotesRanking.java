/*
 * Update note about rankings. The leaderboard image and the money bag image both open the Ranking
 * screen through goToLeaderboard, while OK only closes the note. Creating the note records the
 * current version code in the preferences.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.ranking.Ranking;

public class UpdateNotesRanking extends Activity {

    Button okButton;
    ImageView leaderboardImageView, moneyBagImageView;

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notes_ranking);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(okButtonClicked);

        leaderboardImageView = (ImageView) findViewById(R.id.leaderboard_image_view);
        // Both images get separate listeners, but both do the same thing.
        leaderboardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLeaderboard();
            }
        });

        moneyBagImageView = (ImageView) findViewById(R.id.money_bag_image_view);
        moneyBagImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLeaderboard();
            }
        });
    }

    View.OnClickListener okButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Finishing after starting Ranking means the back key from the ranking screen does not return
     * to this note.
     */
    private void goToLeaderboard(){
        startActivity(new Intent(this, Ranking.class));
        finish();
    }
}
