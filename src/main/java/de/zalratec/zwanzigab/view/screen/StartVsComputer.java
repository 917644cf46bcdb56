/*
 * Start screen for a game against the computer. Starting a game replaces this screen with the game
 * screen, while the ranking and card-deck screens open on top of it and are offered only once at
 * least one match exists. On every resume the screen shows the resume button if saved matches
 * exist, and it may open the card-deck promotion. That promotion is spaced out by a remotely
 * configured period and a timestamp kept in preferences.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.ranking.Ranking;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;
import de.zalratec.zwanzigab.view.updateNotes.UpdateFacebookLike;

import org.joda.time.DateTime;

public class StartVsComputer extends BaseActivity {

    Button resumeGame;
    Button startGame;
    ImageView imageViewMoneyBag;
    ImageView imageViewBavarianCardDeck;

    Preferences preferences;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_vs_computer);
        preferences = new Preferences(this);
        startGame = (Button) findViewById(R.id.startGame);
        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Intent intent = new Intent(StartVsComputer.this, Game.class);
                StartVsComputer.this.startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the game does not
                // return here.
                StartVsComputer.this.finish();
            }
        });
        imageViewMoneyBag = (ImageView) findViewById(R.id.money_bag);
        // With no match yet, both icons become INVISIBLE rather than GONE, so they keep their
        // space in the layout and the rest of the layout does not shift.
        if (isAtLeastOneMatchCreated()) {
            imageViewMoneyBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(StartVsComputer.this, Ranking.class);
                    StartVsComputer.this.startActivity(intent);
                }
            });
        } else {
            imageViewMoneyBag.setVisibility(View.INVISIBLE);
        }
        imageViewBavarianCardDeck = (ImageView) findViewById(R.id.bavarian_card_deck);
        if (isAtLeastOneMatchCreated()) {
            imageViewBavarianCardDeck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(StartVsComputer.this, UpdateBavarianCardDeck.class);
                    StartVsComputer.this.startActivity(intent);
                }
            });
        } else {
            imageViewBavarianCardDeck.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs in onResume rather than onCreate, so matches saved while another screen
        // was open make the button appear on return.
        if (getAllMatchesForRestore().size() != 0) {
            resumeGame = (Button) findViewById(R.id.resumeGame);
            resumeGame.setVisibility(View.VISIBLE);
            resumeGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(StartVsComputer.this, RestoreMatch.class);
                    StartVsComputer.this.startActivity(intent);
                }
            });
        }
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The XML defaults supply the period whenever no fetched value exists for the key.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        final long periodBetweenPromosInMillis = firebaseRemoteConfig.getLong("PERIOD_BETWEEN_BAV_CARD_DECK_PROMO");
        // The promotion opens once now is past the last showing plus the period, and only for a
        // returning user who does not own the deck. For example, last shown at 1,000,000 with a
        // period of 86,400,000 means no promotion until after 87,400,000.
        if (preferences.getLastRecommendationDateBavCardDeck() + periodBetweenPromosInMillis < new DateTime().getMillis()
                && !preferences.isFirstTimeUsage() && !preferences.isBavarianCardDeckPurchased()) {
            // The time is stored before launching, which restarts the period, so resuming after
            // closing the promotion does not show it again at once.
            preferences.setLastRecommendationDateBavCardDeck(new DateTime().getMillis());
            startActivity(new Intent(StartVsComputer.this, UpdateBavarianCardDeck.class));
        }
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start_vs_cmp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_share) {
            startActivity(new Intent(StartVsComputer.this, UpdateFacebookLike.class));
        }
        // Share still passes the item on to super, and super's result is returned for every item.
        return super.onOptionsItemSelected(item);
    }
}
