/*
 * Update note that promotes another app and sends the user to its store page. Creating the screen
 * records the current version code in the preferences. The image, the text and the button share
 * one listener, and the back key also leads to the store page, so both ways out of the note end in
 * navigateToGooglePlay.
 */
package de.zalratec.zwanzigab.view.updateNotes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

public class UpdateBalance extends Activity {

    Preferences preferences;

    ImageView imageView;
    TextView textView;
    Button button;


    /**
     * One shared listener, so the image, the text and the button behave identically.
     */
    View.OnClickListener gotToGooglePlayClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            navigateToGooglePlay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_balance);
        preferences = new Preferences(this);
        preferences.setVersionCode();

        imageView = (ImageView) findViewById(R.id.image_balance);
        imageView.setOnClickListener(gotToGooglePlayClicked);
        textView = (TextView) findViewById(R.id.text_balance);
        textView.setOnClickListener(gotToGooglePlayClicked);
        button = (Button) findViewById(R.id.play_balance_now);
        button.setOnClickListener(gotToGooglePlayClicked);
    }

    public void navigateToGooglePlay() {
        try {
            // First tries the store app's market scheme. If no activity handles it, the same page
            // opens over HTTPS in a browser. The note finishes in both cases.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.zalratec.balance")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.zalratec.balance")));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the note, and the store page is still opened
        // afterwards.
        super.onBackPressed();
        navigateToGooglePlay();
    }
}
