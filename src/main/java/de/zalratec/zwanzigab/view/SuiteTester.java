/*
 * Activity that shows a single diamonds SuiteView with the Bavarian deck requested, filling its
 * root layout.
 */
package de.zalratec.zwanzigab.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.view.suites.SuiteView;

public class SuiteTester extends AppCompatActivity {
	LinearLayout rootLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suite_tester);
		rootLayout = (LinearLayout) findViewById(R.id.rootlayout);
		
		// MATCH_PARENT in both directions with weight 1 lets the one suite view take all the space
		// of the LinearLayout.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		param.weight = 1;
		SuiteView suiteView = new SuiteView(SuiteTester.this, Suite.DIAMONDS);
		// Requested before the view is given its layout params and added to the layout.
		suiteView.requestBavarianDeck();
		suiteView.setLayoutParams(param);
		
		rootLayout.addView(suiteView);
	}
}
