/*
 * Shows the activity_logo_builder layout and nothing more; it keeps no state and handles no input.
 */
package de.zalratec.zwanzigab.view.screen;

import android.app.Activity;
import android.os.Bundle;

import de.zalratec.zwanzigab.R;

public class LogoBuilder extends Activity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_builder);
    }
}
