/*
 * Lets the user choose whether the ten ranks high and shows an explanation of the deck that
 * matches the choice. The switch starts from the stored preference. Each toggle re-renders the
 * label and the explanation through setCardDeckExplanationTextView, together with the stored
 * single or double deck setting. The choice is written back only in onPause, so it is saved
 * however the screen is left.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Update note letting the user choose whether the ten ranks high in the card deck.
 */
public class UpdateCardDeck10High extends BaseActivity {

    Button okButton;

    Preferences preferences;

    TextView textViewUpdateFunctionHeader;
    TextView textExplanationCardDeck;
    Switch switchCardDeckTenValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notes_card_deck_ten_high);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(okButtonClicked);

        textViewUpdateFunctionHeader = (TextView) findViewById(R.id.update_function_header);
        // The header fills the shared format string with the adjustable text, while the switch
        // label fills the same format with the high or low text.
        textViewUpdateFunctionHeader.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.adjustable)));
        textExplanationCardDeck = (TextView) findViewById(R.id.text_explanation_card_deck);

        switchCardDeckTenValue = (Switch) findViewById(R.id.switchCardDeckTenValueRank);
        switchCardDeckTenValue.setChecked(preferences.is10HighCardDeck());
        // This call renders the initial texts, because setChecked runs before the listener is
        // attached.
        setCardDeckExplanationTextView(preferences.isCardDeckDouble(), switchCardDeckTenValue.isChecked());

        switchCardDeckTenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the deck size from the preferences again on every toggle instead of
                // caching it.
                setCardDeckExplanationTextView(preferences.isCardDeckDouble(), isChecked);
            }
        });
    }

    /**
     * Picks one of four explanations. The deck size (double 40 cards or single) chooses the
     * explanation family, and the ten flag chooses the high or low variant; the switch label
     * depends only on the ten flag. Example: a double deck with the ten low shows
     * card_deck_double_explanation.
     */
    private void setCardDeckExplanationTextView(boolean double40cards, boolean is10High) {
        if (double40cards) {
            if (is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation_40_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation));
            }
        } else {
            if (is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_single_explanation_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_single_explanation));
            }
        }
    }

    View.OnClickListener okButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause covers the OK button, the back key and leaving the app, because each of
        // these pauses the activity.
        preferences.set10HighCardDeck(switchCardDeckTenValue.isChecked());
    }
}
