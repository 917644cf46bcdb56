package de.zalratec.zwanzigab.view.screen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * This screen refers the user to Google Play to update the app.
 * The current version code is stored in the prefs when it is shown.
 */

public class UpdateForcer extends Activity {

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_forcer);
        preferences = new Preferences(this);
        // The version code is stored as soon as the screen opens, even if the user leaves without
        // updating.
        preferences.setVersionCode();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also opens the store page after the normal back handling.
        goToGooglePlay(null);
    }

    /**
     * The View argument is not read, so null may be passed.
     */
    public void goToGooglePlay(View view) {
        Uri uri = Uri.parse(getString(R.string.link_google_play));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        finish();
    }

}
