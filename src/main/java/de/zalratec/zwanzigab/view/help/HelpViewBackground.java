package de.zalratec.zwanzigab.view.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view displays a rectangle with black background to make the views in the helpview more readable. 
 *
 */

public class HelpViewBackground extends View {
	
	public final static int OUTLINE = 5;
	public final static int MARGIN = 15;
	int parentWidth;
	int parentHeight;
	Context context;
	
	/**
	 * Constructor
	 * @param context - the Context where the view appears
	 * @param parentWidth - the parents width
	 * @param parentHeight - the parents height
	 */
	public HelpViewBackground(Context context, int parentWidth, int parentHeight) {
		super(context);
		this.context = context;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
	}
	
	public HelpViewBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(2);
		painter.setColor(getResources().getColor(android.R.color.black));
		// Alpha is set after setColor because setColor replaces the alpha. 190 of 255 is about 75%
		// opaque.
		painter.setAlpha(190);
		painter.setStyle(Paint.Style.FILL_AND_STROKE);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		// Covers the parent size passed to the constructor. With the XML constructor both are 0,
		// so the rect is empty.
		RectF rect = new RectF(0, 0, parentWidth, parentHeight);
		canvas.drawRect(rect, painter);

	}

}
