package de.zalratec.zwanzigab.view.logo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

/**
 * A {@link View} that draw the nails on top of the wooden board logo.
 * 
 * 
 *
 */

public class LogoNail extends View {
	
	int parentWidth;
	int parentHeight;
	Context context;

	public LogoNail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Aquire the parents dimensions
		this.parentWidth = MeasureSpec.getSize(widthMeasureSpec); 
		this.parentHeight = MeasureSpec.getSize(heightMeasureSpec); 
		
		// Width takes the offered size, but height is always 200 px whatever the spec allows.
		setMeasuredDimension(parentWidth, 200);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The bar covers the middle three fifths, dividing before multiplying. A width of 1000
		// gives 200..800, and it is NAIL_SIZE*2 = 40 px tall. The bar gets a fresh paint, so the
		// color change below affects only the nails.
		Paint nailPaint = getNailPaint();
		
		// Draw the bar holding the nails
		canvas.drawRect(
				parentWidth/5,  	// left
				0, 					// top
				parentWidth/5*4, 	// right
				LogoWoodenBoard.NAIL_SIZE*2, // bottom
				getNailPaint());		
		
		// Draw nails
		nailPaint.setColor(getResources().getColor(R.color.white_creme));
		// Nails sit at 1/4 and 3/4 of the width, matching the chain x positions in
		// LogoWoodenBoard. The center y is 20 with radius 10, so each nail sits in the middle of
		// the 40 px bar.
		canvas.drawCircle(
				parentWidth/4, 
				LogoWoodenBoard.NAIL_SIZE/2*2, 
				LogoWoodenBoard.NAIL_SIZE/2, 
				nailPaint);
		
		canvas.drawCircle(
				parentWidth/4*3, 
				LogoWoodenBoard.NAIL_SIZE/2*2, 
				LogoWoodenBoard.NAIL_SIZE/2, 
				nailPaint);
	}
	
	/**
	 * create paint for the nails
	 * @return {@link Paint}
	 */
	public Paint getNailPaint(){
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(LogoWoodenBoard.NAIL_SIZE/2);
		painter.setColor(getResources().getColor(R.color.colorPrimary));
		painter.setStyle(Paint.Style.FILL);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		return painter;
	}
}
