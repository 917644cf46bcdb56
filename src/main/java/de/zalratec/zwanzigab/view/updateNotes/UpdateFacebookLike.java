/*
 * Update note shown as a plain Activity: on creation it records the current version through
 * Preferences. It then offers a share button, which hands the recommend text to an app picked in a
 * chooser, and an OK button that just closes the screen.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Asks the user to share the app and sends the recommend text to the app the user picks.
 */
public class UpdateFacebookLike extends Activity {

    Button shareButton;
    Button okButton;

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_facebook_like);
        preferences = new Preferences(this);
        // Stored on creation rather than on a button, so it is recorded however the screen is
        // left, Back included.
        preferences.setVersionCode();

        shareButton = (Button) findViewById(R.id.button_share_app);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same plain-text ACTION_SEND in a chooser as the recommendation screen.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_share_text));
                sendIntent.setType("text/plain");
                // The chooser appears on every tap, even when a default app for sharing text is
                // set.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.export_with)));
            }
        });

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing else is stored on OK, because the version was already recorded.
                finish();
            }
        });
    }
}
