/*
 * Static update note about choosing a card deck. Creating it records the current version code in
 * the preferences, and the OK button only closes it.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Update note about the card deck selection.
 */
public class UpdateCardDeckSelection extends Activity {

    Button okButton;

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notes_card_deck_selection);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(okButtonClicked);
    }

    View.OnClickListener okButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishing returns to whichever screen opened the note; nothing is saved here.
            finish();
        }
    };
}
