/*
 * A TextView whose code-built and layout-inflated constructors both set the text color to the
 * white_creme resource; measuring is left to TextView.
 */
package de.zalratec.zwanzigab.view.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;

/**
 * This view displays text in the color of the application theme.
 * 
 *
 */

public class HelpViewText extends TextView {
	
	Context context;

	public HelpViewText(Context context) {
		super(context);
		this.context = context;
		
		this.setTextColor(context.getResources().getColor(R.color.white_creme));
	}

	public HelpViewText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		// Set after super applies the layout attributes, so any textColor given in XML is
		// overridden by white_creme.
		this.setTextColor(context.getResources().getColor(R.color.white_creme));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
