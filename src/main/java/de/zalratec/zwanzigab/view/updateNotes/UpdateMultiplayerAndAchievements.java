/*
 * Update note about multiplayer and achievements. Creating it records the current version code.
 * goToMultiplayer opens the multiplayer start screen and finishes the note, so the back key skips
 * it.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.multiplayer.MultiplayerStart;

public class UpdateMultiplayerAndAchievements extends Activity {

    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_multiplayer_achievement);
        preferences = new Preferences(this);
        preferences.setVersionCode();
    }

    /**
     * Has the public (View) signature that a layout onClick attribute needs; the view argument is
     * ignored.
     */
    public void goToMultiplayer(View view) {
        startActivity(new Intent(this, MultiplayerStart.class));
        finish();
    }
}
