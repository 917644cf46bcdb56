/*
 * Lets the user view and change the game settings kept in a Preferences wrapper: number of
 * players, help, hearts-blind, player name, single or double deck, the rank of the ten, and the
 * French or Bavarian deck. onCreate binds the widgets, attaches listeners and fills two rows with
 * suite previews. onResume then copies the stored values into the widgets and shows or hides the
 * premium and Bavarian controls, and onPause writes the widget states back. Nothing is saved while
 * the user edits, so changes reach preferences only when the screen is paused.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.zalratec.zwanzigab.view.suites.SuiteView;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;

public class Settings extends BaseActivity {

    SeekBar seekBarNumberOfPlayers;
    TextView textViewNumberOfPlayers;
    Switch switchHelp;
    EditText editTextPlayerName;
    Switch switchCardDeck;
    Switch switchCardDeckTenValue;
    TextView textExplanationCardDeck;
    Switch switchHeartsBlind;
    TextView textExplanationHeartsBlind;
    LinearLayout layoutFrenchCardDeck;
    LinearLayout layoutBavarianCardDeck;
    /**
     * Created in onCreate and read in onResume, so it exists before any widget is filled or saved.
     */
    Preferences preferences;
    Button buttonActivateHeartsBlind;
    Button buttonBavarianCardDeck;
    RadioButton radioButtonFrench;
    RadioButton radioButtonBavarian;
    /**
     * Holds the French and Bavarian radio buttons; it is shown only once the Bavarian deck is
     * purchased.
     */
    RadioGroup radioGroupCardDeck;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        preferences = new Preferences(this);

        // set switch help
        switchHelp = (Switch) findViewById(R.id.switchHelp);

        // Opens premium activation with hearts-blind as the feature intent; onResume shows this
        // button only while premium is not activated.
        buttonActivateHeartsBlind = (Button) findViewById(R.id.button_premium_hearts_blind);
        buttonActivateHeartsBlind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.this, PremiumActivation.class);
                intent.putExtra("featureIntent", "heartsBlind");
                startActivity(intent);
            }
        });

        // Shown instead of the deck radio group until the Bavarian deck is purchased, and leads to
        // the screen that presents that deck.
        buttonBavarianCardDeck = (Button) findViewById(R.id.button_bavarian_card_deck);
        buttonBavarianCardDeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.this, UpdateBavarianCardDeck.class);
                startActivity(intent);
            }
        });

        radioGroupCardDeck = (RadioGroup) findViewById(R.id.radiogroup_card_deck);

        radioButtonFrench = (RadioButton) findViewById(R.id.radioButtonFrench);
        // Each radio listener clears the group and, when its own button became checked, checks
        // that button again by id through the group, so the group's checked id follows the button
        // the user tapped.
        radioButtonFrench.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioGroupCardDeck.clearCheck();
                if(isChecked) radioGroupCardDeck.check(radioButtonFrench.getId());
            }
        });

        radioButtonBavarian = (RadioButton) findViewById(R.id.radioButtonBavarian);
        radioButtonBavarian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                radioGroupCardDeck.clearCheck();
                if(isChecked) radioGroupCardDeck.check(radioButtonBavarian.getId());
            }
        });

        layoutFrenchCardDeck = (LinearLayout) findViewById(R.id.french_card_deck);
        layoutBavarianCardDeck = (LinearLayout) findViewById(R.id.bavarian_card_deck);

        // French Deck
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 gives each of the four suite views an equal share of its row; the
        // same params object is reused for all eight views in both rows.
        params.weight = 1.0f;

        // Each SuiteView gets one suite and is set to the French style before it is added, so the
        // row reads diamonds, clubs, spades, hearts.
        SuiteView diamondsF = new SuiteView(this, Suite.DIAMONDS);
        diamondsF.requestFrenchDeck();

        SuiteView clubsF = new SuiteView(this, Suite.CLUBS);
        clubsF.requestFrenchDeck();

        SuiteView spadesF = new SuiteView(this, Suite.SPADES);
        spadesF.requestFrenchDeck();

        SuiteView heartsF = new SuiteView(this, Suite.HEARTS);
        heartsF.requestFrenchDeck();

        diamondsF.setLayoutParams(params);
        clubsF.setLayoutParams(params);
        spadesF.setLayoutParams(params);
        heartsF.setLayoutParams(params);

        layoutFrenchCardDeck.addView(diamondsF);
        layoutFrenchCardDeck.addView(clubsF);
        layoutFrenchCardDeck.addView(spadesF);
        layoutFrenchCardDeck.addView(heartsF);

        // Bavarian Deck
        SuiteView diamondsB = new SuiteView(this, Suite.DIAMONDS);
        // The same four suites in the same order, drawn in the Bavarian style, so both decks
        // appear one above the other.
        diamondsB.requestBavarianDeck();

        SuiteView clubsB = new SuiteView(this, Suite.CLUBS);
        clubsB.requestBavarianDeck();

        SuiteView spadesB = new SuiteView(this, Suite.SPADES);
        spadesB.requestBavarianDeck();

        SuiteView heartsB = new SuiteView(this, Suite.HEARTS);
        heartsB.requestBavarianDeck();

        diamondsB.setLayoutParams(params);
        clubsB.setLayoutParams(params);
        spadesB.setLayoutParams(params);
        heartsB.setLayoutParams(params);

        layoutBavarianCardDeck.addView(diamondsB);
        layoutBavarianCardDeck.addView(clubsB);
        layoutBavarianCardDeck.addView(spadesB);
        layoutBavarianCardDeck.addView(heartsB);

        textExplanationCardDeck = (TextView) findViewById(R.id.text_explanation_card_deck);

        // set switch card deck
        switchCardDeck = (Switch) findViewById(R.id.switchCardDeck);
        // The listener reads switchCardDeckTenValue when it fires, and that field is assigned a
        // few lines below; no check change reaches this listener before onResume, and by then both
        // switches are bound.
        switchCardDeck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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

        // hearts is blind
        switchHeartsBlind = (Switch) findViewById(R.id.switchHeartsBlind);
        textExplanationHeartsBlind = (TextView) findViewById(R.id.text_explanation_heart_blind);

        //name
        editTextPlayerName = (EditText) findViewById(R.id.editTextPlayerName);

        textViewNumberOfPlayers = (TextView) findViewById(R.id.text_number_of_players);

        seekBarNumberOfPlayers = (SeekBar) findViewById(R.id.seekBarNumberPlayers);
        // Progress runs 0 to 3 and stands for 1 to 4 players; onResume subtracts one and onPause
        // adds one to convert.
        seekBarNumberOfPlayers.setMax(3);

        seekBarNumberOfPlayers
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        //save text string in a variable at first
                        String textString = getString(R.string.number_of_players_with_actual_number_placeholder);
                        // Shifts progress by one for display: progress 2 fills the placeholder
                        // with "3".
                        textViewNumberOfPlayers.setText(String.format(textString, String.valueOf(progress + 1)));
                    }
                });
    }

    /**
     * Sets the labels of both deck switches and the explanation text for one of four combinations.
     * The deck switch names the single 32 or double 40 deck, the ten switch names high or low, and
     * each pair has its own explanation string. For example, double with ten high shows the
     * double-40 label, the high label and the double-40 ten-high explanation. Both flags are
     * passed in rather than read from the switches, so each listener can pass the value that is
     * just changing.
     */
    private void setCardDeckExplanationTextView(boolean isDoubleDeck, boolean is10High) {
        if(isDoubleDeck) {
            switchCardDeck.setText(String.format(getString(R.string.card_deck), getString(R.string.card_deck_double_40)));
            if(is10High) {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_high)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation_40_ten_high));
            } else {
                switchCardDeckTenValue.setText(String.format(getString(R.string.card_deck_ten_value), getString(R.string.card_deck_ten_value_low)));
                textExplanationCardDeck.setText(getString(R.string.card_deck_double_explanation));
            }
        }
        else {
            switchCardDeck.setText(String.format(getString(R.string.card_deck), getString(R.string.card_deck_single_32)));
            if(is10High) {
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
        // Runs after onCreate and each time the screen returns, so changes made elsewhere, such as
        // a premium purchase, are shown here.
        super.onResume();

        // set seek
        seekBarNumberOfPlayers.setProgress(preferences.getNumberOfPlayers() - 1);

        // set switch help
        switchHelp.setChecked(preferences.isHelpOn());

        // hearts is blind
        switchHeartsBlind.setChecked(preferences.isHeartsBlindActivated());

        // name
        editTextPlayerName.setText(preferences.getPlayerName());

        // card deck
        switchCardDeck.setChecked(preferences.isCardDeckDouble());
        switchCardDeckTenValue.setChecked(preferences.is10HighCardDeck());

        // setChecked fires the listeners only when the state actually changes, so the labels are
        // set explicitly here for the case where the stored state equals the current one.
        setCardDeckExplanationTextView(preferences.isCardDeckDouble(), preferences.is10HighCardDeck());

        // switches only be available if premium is activated
        if(preferences.isPremiumActivated()) {
            switchHeartsBlind.setVisibility(View.VISIBLE);
            textExplanationHeartsBlind.setVisibility(View.VISIBLE);
            buttonActivateHeartsBlind.setVisibility(View.GONE);
        } else {
            switchHeartsBlind.setVisibility(View.GONE);
            textExplanationHeartsBlind.setVisibility(View.GONE);
            buttonActivateHeartsBlind.setVisibility(View.VISIBLE);
        }

        // After purchase, the radio group replaces the purchase button and is set to the stored
        // deck choice. Before purchase, the group is hidden and no button is checked by this
        // method.
        if(preferences.isBavarianCardDeckPurchased()) {
            buttonBavarianCardDeck.setVisibility(View.GONE);
            radioGroupCardDeck.setVisibility(View.VISIBLE);
            if(preferences.isBavarianDeckOn()) {
                radioGroupCardDeck.check(radioButtonBavarian.getId());
            } else {
                radioGroupCardDeck.check(radioButtonFrench.getId());
            }
        }
        else {
            buttonBavarianCardDeck.setVisibility(View.VISIBLE);
            radioGroupCardDeck.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        // Saves every widget state, including the hearts-blind switch while it is hidden. The user
        // cannot toggle a hidden switch, so it still holds the value loaded in onResume, and that
        // stored value is written back unchanged.
        super.onPause();

        // set number of players
        preferences.setNumberOfPlayers(seekBarNumberOfPlayers.getProgress() + 1);

        // set help
        preferences.setHelpOn(switchHelp.isChecked());

        // set hearts is blind
        preferences.setHeartsBlindActivated(switchHeartsBlind.isChecked());

        // set name
        preferences.setPlayerName(editTextPlayerName.getText().toString());

        // set card deck
        preferences.setCardDeckDouble(switchCardDeck.isChecked());
        preferences.set10HighCardDeck(switchCardDeckTenValue.isChecked());

        // The Bavarian flag is taken from its own radio button, so choosing French stores false.
        preferences.setBavarianDeckOn(radioButtonBavarian.isChecked());
    }
}
