/*
 * Update note about the hearts blind feature. The OK button closes the note, and a second button
 * opens the premium activation screen. That second button is made visible only for users who have
 * not activated premium.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

public class UpdateNotesHeartsBlind extends Activity {
    Button okButton, buttonActivateHeartsBlind;
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_notes_hearts_blind);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(okButtonClicked);

        buttonActivateHeartsBlind = (Button) findViewById(R.id.button_premium_hearts_blind);
        buttonActivateHeartsBlind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes heartsBlind under the featureIntent extra. This handler does not call
                // finish, so the note stays underneath the premium screen.
                Intent intent = new Intent(UpdateNotesHeartsBlind.this, PremiumActivation.class);
                intent.putExtra("featureIntent", "heartsBlind");
                startActivity(intent);
            }
        });

        // The button's starting visibility comes from the layout; this code only switches it to
        // visible when premium is not activated.
        if (!preferences.isPremiumActivated()) {
            buttonActivateHeartsBlind.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener okButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
