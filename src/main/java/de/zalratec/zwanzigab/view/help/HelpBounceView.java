package de.zalratec.zwanzigab.view.help;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

/**
 * A view that displays a rounded box with the text label for determining the trump inside the help view.
 * 
 */

public class HelpBounceView extends View {
	
	public final static int OUTLINE = 5;
	public final static int MARGIN = 15;
	
	int height;
	int width;
	Context context;

	public HelpBounceView(Context context) {
		super(context);
		this.context = context;
	}
	
	public HelpBounceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These sizes are only used for drawing; the measured size stays whatever super set.
		// Dividing first truncates: 1080 / 5 * 3 = 648. A height of 1920 gives 480.
		width = ( MeasureSpec.getSize(widthMeasureSpec) / 5 ) * 3;		
		height = MeasureSpec.getSize(heightMeasureSpec) / 4; 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Draw background
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(2);
		painter.setColor(getResources().getColor(R.color.purple));
		painter.setStyle(Paint.Style.FILL_AND_STROKE);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		// Draw box
		RectF rect = new RectF(OUTLINE, OUTLINE, width-MARGIN/3, height-MARGIN/3);
		// The box spans from OUTLINE (5) to size - MARGIN/3 (also 5). This inset keeps the 5 px
		// outline from being clipped at the view edges.
		canvas.drawRoundRect(rect, 20, 20, painter);
		
		// thick outline for bounce view
		painter.setStrokeWidth(OUTLINE);
		painter.setColor(getResources().getColor(R.color.white_creme));
		painter.setStyle(Paint.Style.STROKE);
		
		// The outline is drawn after the fill so it sits on top. It must use the same rect and
		// radius 20 to line up with the fill.
		canvas.drawRoundRect(rect, 20, 20, painter);
		
		// Draw text in middle of rectangle
		Rect textBounds = new Rect();
		String text = getResources().getString(R.string.determine_trump);
		getTextPaint().getTextBounds(text, 0, text.length(), textBounds);
		
		// x centers the text horizontally. y is the baseline, so the glyphs sit just above the
		// box's vertical middle.
		canvas.drawText(
				text, 
				width/2-textBounds.width()/2, // Left border
				height/2, // Baseline
				getTextPaint());
	}

	/**
	 * Get the paint for the text
	 * @return {@link Paint}
	 */
	private Paint getTextPaint() {
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(4);
		// Text size follows the box height. A height of 480 gives 120 px text.
		painter.setTextSize(height/4);
		painter.setColor(getResources().getColor(R.color.white_creme));
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		return painter;
	}
}
