package de.zalratec.zwanzigab.view.logo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.suites.Club;
import de.zalratec.zwanzigab.view.suites.Diamond;
import de.zalratec.zwanzigab.view.suites.Heart;
import de.zalratec.zwanzigab.view.suites.Spade;

/**
 * View for the logo: a wooden board hanging on chains, showing the app name and the card suit icons.
 *
 */
public class LogoWoodenBoard extends View {
	
	
	/**
	 * All sizes here are raw pixels and are not scaled by screen density.
	 */
	public final static int WOODENBOARD_MARGIN = 80;
	public final static int WOODENBOARD_STROKE = 8;
	public final static int CHAIN_SIZE = 120;
	public final static int NAIL_SIZE = 20;
	
	int parentWidth;
	int parentHeight;
	Context context;
	RectF woodenBoard;

	public LogoWoodenBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Aquire the parents dimensions
		this.parentWidth = MeasureSpec.getSize(widthMeasureSpec); 
		this.parentHeight = MeasureSpec.getSize(heightMeasureSpec); 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Define colors for wooden theme
		int[] mColors = getBoardColors();
		
		// Define rotation angle for colors
		Shader mShader = new LinearGradient( 0, 0, 0, parentWidth, mColors, null, Shader.TileMode.MIRROR );
		Matrix mMatrix = new Matrix();
		mMatrix.setRotate( 90 );
		mShader.setLocalMatrix( mMatrix );
		
		// Get paint for wooden board
		Paint woodenBoardPaint = getWoodenBoardPaint();
		woodenBoardPaint.setShader(mShader);
		
		// Draw a rectangle for the wooden board
		woodenBoard = new RectF(WOODENBOARD_MARGIN, CHAIN_SIZE+NAIL_SIZE, parentWidth-WOODENBOARD_MARGIN, parentHeight-WOODENBOARD_MARGIN);
		// The top at CHAIN_SIZE + NAIL_SIZE = 140 leaves room for the chains. A 1000x800 view
		// gives (80, 140, 920, 720). woodenBoard must be assigned before getTextPaint, which
		// reads its height.
		canvas.drawRoundRect(woodenBoard, 30, 30, woodenBoardPaint);
		
		// Draw a thick outline for the wooden board
		woodenBoardPaint.setShader(null);
		woodenBoardPaint.setStrokeWidth(WOODENBOARD_STROKE);
		woodenBoardPaint.setColor(getResources().getColor(R.color.colorPrimaryDark));
		woodenBoardPaint.setStyle(Paint.Style.STROKE);
		// The same paint is reused after switching to STROKE, so the outline is drawn over the
		// fill.
		canvas.drawRoundRect(woodenBoard, 30, 30, woodenBoardPaint);
		
		// Draw the name of the app on the wooden board
		Rect textBounds = new Rect();
		// Text size is a quarter of the board height; 580 gives 145.
		getTextPaint().getTextBounds(
				context.getString(R.string.app_name), 0, context.getString(R.string.app_name).length(), textBounds);
		
		// A baseline at top + text height puts the top of the text at about the board's top edge.
		canvas.drawText(
				context.getString(R.string.app_name), // Text
				parentWidth/2-textBounds.width()/2, // Left border
				woodenBoard.top + textBounds.height(), // Baseline
				getTextPaint()); 
		
		// Draw chain at the top of the wooden board
		canvas.drawLine(
				parentWidth/4,  			// start x
				0, 						// start y
				parentWidth/4, 		// end x
				woodenBoard.top - WOODENBOARD_STROKE/2, 				// end y
				getChainPaint());		
		// Both chains end half the 8 px outline stroke above the board top (140 - 4 = 136). This
		// lets them meet the outer edge of the outline.
		canvas.drawLine(
				parentWidth/4*3,  			// start x
				0, 					// start y
				parentWidth/4*3, 	// end x
				woodenBoard.top - WOODENBOARD_STROKE/2,  				// end y
				getChainPaint());
		
		// card height is the height of the text
		int cardHeight = textBounds.height();
		
		// Draw the card suit icons
		int heartX = canvas.getWidth()/5;
		int heartY = (int) (woodenBoard.bottom - cardHeight/3);
		Heart heart = new Heart(heartX, heartY);
		
		Club club = new Club(
				(parentWidth/5*2), 
				(int) (woodenBoard.bottom - cardHeight*1.3), 
				context ,
				true
				);
		
		// Each array is passed to drawCircle as cx, cy, radius. The circles get twice the text
		// height while the stipe gets the text height.
		int[] circleLeft = club.getCircleLeftWithMaxSize(cardHeight*2);
		canvas.drawCircle(circleLeft[0], circleLeft[1], circleLeft[2], club.getPaint());
		int[] circleRight = club.getCircleRightMaxSize(cardHeight*2);
		canvas.drawCircle(circleRight[0], circleRight[1], circleRight[2], club.getPaint());
		int[] circleTop = club.getCircleTopWithMaxSize(cardHeight*2);
		canvas.drawCircle(circleTop[0], circleTop[1], circleTop[2], club.getPaint());
		int[] circleMid = club.getCircleMidWithMaxSize(cardHeight*2);
		canvas.drawCircle(circleMid[0], circleMid[1], circleMid[2], club.getPaint());
		canvas.drawPath(club.getStipePathWithMaxSize(cardHeight ), club.getPaint());
		
		// Draw the heart rotated by 45 degrees
		canvas.rotate(/*degrees*/45, /*px*/heartX, /*px*/heartY);
		// The rotation pivots on the heart's own point. It must be undone right after, or every
		// later suit would be drawn rotated.
		canvas.drawPath(heart.getPathWithMaxSize(cardHeight * 7/8), heart.getPaint());
		
		// Reset rotation
		canvas.rotate(-45, heartX, heartY);
		
		// Draw the diamond
		Diamond diamond = new Diamond( parentWidth/5*3,  (int) (woodenBoard.bottom - cardHeight));
		canvas.drawPath(diamond.getPathWithMaxSize(cardHeight * 3/4), diamond.getPaint());
		
		// Draw the spade
		int spadeX = (int) ( (int) (woodenBoard.width()/5*4) + WOODENBOARD_MARGIN*1.5 );
		// spadeX for a board 840 wide is 672 + 120 = 792. This point is also the pivot for the 225
		// degree rotation below.
		int spadeY = (int) (woodenBoard.bottom + woodenBoard.top + cardHeight /2 );
		Spade spade = new Spade(
				spadeX,
				spadeY,
				spadeX,
				(int) (woodenBoard.bottom - cardHeight*1.3)
				);

		// Rotate the spade
		canvas.rotate(/*degrees*/225, /*px*/spadeX, /*px*/spadeY);
		// The rotation is undone before the stipe is drawn, so only the spade shape is turned.
		canvas.drawPath(spade.getPathWithMaxSize(cardHeight*7/8), spade.getPaint());
		
		// Reset rotation
		canvas.rotate(-225, spadeX, spadeY);
		
		// Draw spade stipe
		canvas.drawPath(spade.getStipePathWithMaxSize(cardHeight), spade.getPaint());
	}
	
	/**
	 * create paint for the wood
	 * @return {@link Paint}
	 */
	public Paint getWoodenBoardPaint(){
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(2);
		painter.setColor(getResources().getColor(R.color.white_creme));
		painter.setStyle(Paint.Style.FILL_AND_STROKE);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		return painter;
	}
	
	/**
	 * Create paint for the text drawn onto the board
	 * @return {@link Paint}
	 */
	public Paint getTextPaint(){
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(2);
		// woodenBoard is null until onDraw assigns it, so this paint can only be built after that.
		painter.setTextSize(woodenBoard.height()/4);
		painter.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		painter.setColor(getResources().getColor(R.color.colorPrimary));
		painter.setStyle(Paint.Style.FILL);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		return painter;
	}
	
	/**
	 * Create paint for the chain that hangs on the wooden board
	 * @return {@link Paint}
	 */
	public Paint getChainPaint(){
		Paint painter = new Paint();
		painter.setAntiAlias(true);
		painter.setStrokeWidth(LogoWoodenBoard.NAIL_SIZE/2);
		painter.setColor(getResources().getColor(R.color.colorPrimary));
		painter.setStyle(Paint.Style.FILL);
		painter.setStrokeJoin(Paint.Join.ROUND); 
		
		return painter;
	}
	
	/**
	 * @return Array of ints that calculate the background of the wooden board
	 */
	private int[] getBoardColors() {
		// Alternating colors for the wooden background
		int []colors = new int[75];
		// Even indices get colorPrimary and odd ones dark_brown. With 75 entries, both ends are
		// colorPrimary.
		for (int i = 0; i < colors.length; i++) {
		    if( i%2 == 0 ) colors[i] = getResources().getColor(R.color.colorPrimary); 
		    else colors[i] = getResources().getColor(R.color.dark_brown); 
		}
		return colors;
	}
}
