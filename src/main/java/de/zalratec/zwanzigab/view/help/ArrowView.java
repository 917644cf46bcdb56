package de.zalratec.zwanzigab.view.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

/**
 * A view to draw a simple arrow with its tip at the given bottom coordinate.
 *
 */

public class ArrowView extends View {
	
    int bottom;
    int xCenter;
    int arrowTipSize;
    int arrowShaftSize;
    Context context;
	
	/**
	 * Constructor
	 * @param context - the internal {@link Context} variable
	 * @param x - center of the arrow peak
	 * @param bottom - bottom of the arrow
	 * @param arrowShaftSize - the length of the arrow shaft
	 */
	public ArrowView(Context context, int x, int bottom, int arrowShaftSize) {
		super(context);
		
		this.xCenter = x;
		this.bottom = bottom;
		
		// The tip arms use arrowTipSize for both the x and y offsets, which makes the 45 degree
		// angles drawn in onDraw.
		this.arrowTipSize = (int)getResources().getDimension(R.dimen.arrow_tip_size_help);
		this.arrowShaftSize = arrowShaftSize;
	}
	
	/**
	 * When inflated from XML, position and sizes stay 0, so the whole path collapses to a single
	 * point.
	 */
	public ArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		Path path = new Path();
		
		// 45 Degree in both directions to draw the arrow tip
		path.moveTo(xCenter, bottom);
		// Canvas y grows downward, so bottom - arrowTipSize goes upward. The tip therefore points
		// down at (xCenter, bottom).
		path.lineTo(xCenter - arrowTipSize, bottom - arrowTipSize);
		
		path.moveTo(xCenter, bottom);
		path.lineTo(xCenter + arrowTipSize, bottom - arrowTipSize);

		// Draw arrow shaft
		path.moveTo(xCenter, bottom);
		// The shaft runs upward from the tip. For example, bottom 300 and shaft 100 draw a line
		// from y 300 to y 200.
		path.lineTo(xCenter, bottom - arrowShaftSize);
		
		canvas.drawPath(path, getPaint());
	}

	/**
	 * Get the paint for the arrow
	 * @return {@link Paint}
	 */
	public Paint getPaint() {
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(5);
		painter.setColor(getResources().getColor(R.color.white_creme));
		painter.setStyle(Paint.Style.STROKE);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		return painter;
	}
}
