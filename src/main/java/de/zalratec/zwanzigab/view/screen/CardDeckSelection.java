/*
 * Lets the player choose a single or double deck and whether tens rank high, using two switches
 * whose labels and explanation text update on every toggle. onResume loads both switches from
 * Preferences and refreshes the text, and onPause writes them back. Changes are therefore saved
 * whenever the screen leaves the foreground, whether by the next button or otherwise.
 */
package de.zalratec.zwanzigab.view.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;

public class CardDeckSelection extends BaseActivity {
    Switch switchCardDeck;
    Switch switchCardDeckTenValue;
    Button nextButton;
    TextView textExplanationCardDeck;
    Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_deck_selection);

        preferences = new Preferences(this);

        textExplanationCardDeck = (TextView) findViewById(R.id.text_explanation_card_deck);

        switchCardDeck = (Switch) findViewById(R.id.switchCardDeck);
        // The listener reads the other switch's current state so the text reflects both choices
        // together. It reads switchCardDeckTenValue, which is assigned a few lines later, and only
        // runs on a check change, after onCreate has finished.
        switchCardDeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCardDeckExplanationTextView(isChecked, switchCardDeckTenValue.isChecked());
            }
        });

        switchCardDeckTenValue = (Switch) findViewById(R.id.switchCardDeckTenValueRank);
        switchCardDeckTenValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCardDeckExplanationTextView(switchCardDeck.isChecked(), isChecked);
            }
        });

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen; saving happens in onPause.
                finish();
            }
        });
    }

    /**
     * Covers four cases, each setting the deck label, the ten-value label and the explanation; for
     * example, double with low tens shows the 40 label, the low ten label and the plain double
     * explanation.
     */
    private void setCardDeckExplanationTextView(boolean isDoubleDeck, boolean is10High) {
        if (isDoubleDeck) {
            switchCardDeck.setText(String.format(getString(R.string.card_deck), getString(R.string.card_deck_double_40)));

            if (is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation_40_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation));
            }
        } else {
            switchCardDeck.setText(String.format(getString(R.string.card_deck), getString(R.string.card_deck_single_32)));

            if (is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_single_explanation_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_single_explanation));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // setChecked fires the listeners only when the state actually changes, so the explicit
        // refresh below sets the text even when the stored value already matches the switch.
        switchCardDeck.setChecked(preferences.isCardDeckDouble());
        switchCardDeckTenValue.setChecked(preferences.is10HighCardDeck());
        setCardDeckExplanationTextView(preferences.isCardDeckDouble(), preferences.is10HighCardDeck());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so leaving by Back saves as well.
        preferences.setCardDeckDouble(switchCardDeck.isChecked());
        preferences.set10HighCardDeck(switchCardDeckTenValue.isChecked());
    }
}
