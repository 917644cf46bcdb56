/*
 * Offers a recommend button that passes a localized share text to apps that accept plain text,
 * through the system chooser. Creating the screen also stores the current version code in the
 * preferences.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

public class Recommendation extends Activity{
    Button buttonRecommend;
    Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        buttonRecommend = (Button) findViewById(R.id.button_recommend);
        buttonRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.recommend_share_text));
                sendIntent.setType("text/plain");
                // createChooser makes the system show the app picker every time instead of using a
                // remembered default app.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.export_with)));
            }
        });
    }
}
