/*
 * Shows the cards of the last trick around a central table view. Each card sits on the side given
 * by its viewer-relative position and is covered by a winner or loser indicator. The turn state
 * arrives as TBMatchData bytes, from the intent on first launch or from the saved bundle after
 * recreation, together with the card size in pixels. A refresh icon in the middle is turned
 * towards the side that played the starter card, but only in portrait. The back button just
 * finishes the activity.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dao.model.CardDeckCard;
import dao.model.LastTrickCard;
import dao.model.ParticipantCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.CardTrickLoserIndicator;
import de.zalratec.zwanzigab.view.CardTrickWinnerIndicator;
import de.zalratec.zwanzigab.view.CardView;

public class TBMatchLastTrick extends Activity {

    Button backButton;

    int cardViewWidth;
    int cardViewHeight;

    TBMatchData tbMatchData;
    TextView textViewNoTrick;
    long matchId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Width and height are stored as longs, so the restore path in onCreate reads them with
        // getLong. The intent path uses int extras instead.
        outState.putByteArray("EBTurn", tbMatchData.persist());
        outState.putLong("width", cardViewWidth);
        outState.putLong("height", cardViewHeight);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_trick);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(onBackButtonPressed);
        textViewNoTrick = (TextView) findViewById(R.id.no_trick_available_text);
        View centerTable = findViewById(R.id.centerTable);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);

        byte[] tbMatchDataBytes;
        if (savedInstanceState != null) {
            tbMatchDataBytes = savedInstanceState.getByteArray("EBTurn");
            tbMatchData = TBMatchData.unpersist(tbMatchDataBytes);
            // The 50 and 100 defaults are used when the key is missing, matching the intent
            // branch. The long is narrowed back to int.
            cardViewWidth = (int) savedInstanceState.getLong("width", 50);
            cardViewHeight = (int) savedInstanceState.getLong("height", 100);
        } else {
            tbMatchDataBytes = getIntent().getByteArrayExtra("EBTurn");
            tbMatchData = TBMatchData.unpersist(tbMatchDataBytes);
            cardViewWidth = getIntent().getIntExtra("width", 50);
            cardViewHeight = getIntent().getIntExtra("height", 100);
        }
        // Stays 0, meaning the icon is not rotated, when no card is the starter card or the
        // starter card is at the bottom.
        int refreshImageRotationAngle = 0;
        //show all cards, mark the winner;

        CardTrickWinnerIndicator cardTrickWinnerIndicator = new CardTrickWinnerIndicator(getApplicationContext());
        // An empty trick list adds no cards, so only the refresh icon is shown.
        for (LastTrickCard card : tbMatchData.getAllLastTrickCards()) {
            CardTrickLoserIndicator cardTrickLoserIndicator = new CardTrickLoserIndicator(getApplicationContext());
            // CardView takes a ParticipantCard. The trick card is therefore wrapped in a new
            // ParticipantCard and CardDeckCard that hold only the card value.
            ParticipantCard participantCard = new ParticipantCard();
            CardDeckCard cardDeckCard = new CardDeckCard();
            cardDeckCard.setId(1L);
            cardDeckCard.setCard(card.getCard());
            participantCard.setCardDeckCard(cardDeckCard);
            int position = card.getCardPositionBasedOnCurrentViewer();
            CardView cardView = new CardView(this, participantCard);
            // Each side gets its own params sized cardViewWidth × cardViewHeight. Every gap to the
            // table is half the card width, so a width of 50 leaves a 25 px margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cardViewWidth, cardViewHeight);
            //1: left of, 2: above, 3: right of, 0: below the center table
            boolean isRotated = false;
            if (position == TBMatchManager.LEFT) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.LEFT_OF, centerTable.getId());
                layoutParams.rightMargin = cardViewWidth / 2;
                // Side cards are turned by -90 on the left and 90 on the right only in portrait.
                // isRotated records this so the indicator can be turned too.
                if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
                    cardView.setRotation(-90);
                    isRotated = true;
                }
                if (card.getIsStarterCard()) {
                    refreshImageRotationAngle = -270;
                }
            } else if (position == TBMatchManager.TOP) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ABOVE, centerTable.getId());
                layoutParams.bottomMargin = cardViewWidth / 2;
                if (card.getIsStarterCard()) {
                    refreshImageRotationAngle = -180;
                }
            } else if (position == TBMatchManager.RIGHT) {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, centerTable.getId());
                layoutParams.leftMargin = cardViewWidth / 2;
                if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
                    isRotated = true;
                    cardView.setRotation(90);
                }
                if (card.getIsStarterCard()) {
                    refreshImageRotationAngle = -90;
                }
            } else if (position == TBMatchManager.BOTTOM) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.BELOW, centerTable.getId());
                layoutParams.topMargin = cardViewWidth / 2;
                if (card.getIsStarterCard()) {
                    refreshImageRotationAngle = 0;
                }
            }
            cardView.setLayoutParams(layoutParams);
            rootView.addView(cardView);
            if (card.getIsWinnerCard()) {
                if (isRotated) {
                    // The indicator is turned by 90 for both left and right cards, while the two
                    // cards turn by -90 and 90.
                    cardTrickWinnerIndicator.setRotation(90);
                }
                // The indicator reuses the card's own layout params and is added after the card,
                // so it lies exactly over it and is drawn on top.
                cardTrickWinnerIndicator.setLayoutParams(layoutParams);
                rootView.addView(cardTrickWinnerIndicator);
            } else {
                if (isRotated) {
                    cardTrickLoserIndicator.setRotation(90);
                }
                cardTrickLoserIndicator.setLayoutParams(layoutParams);
                rootView.addView(cardTrickLoserIndicator);
            }

        }
        // Add the refresh image to the center, turned towards the starter card in portrait
        ImageView refreshImage = new ImageView(this);
        // getDrawable(int) without a theme is the older Resources call.
        refreshImage.setImageDrawable(getResources().getDrawable(R.mipmap.ic_refresh));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The starter-side angle is applied only in portrait. In landscape the icon stays upright
        // wherever the starter card is.
        if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
            refreshImage.setRotation(refreshImageRotationAngle);
        }
        refreshImage.setLayoutParams(layoutParams);
        rootView.addView(refreshImage);
    }

    /**
     * Closes this screen and returns to the previous one; nothing is saved or sent back.
     */
    View.OnClickListener onBackButtonPressed = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
