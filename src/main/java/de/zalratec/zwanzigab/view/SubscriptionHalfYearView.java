/*
 * Draws a half-year subscription offer card as a custom view and highlights it while a finger is
 * pressed on it. onMeasure records the measured width and height, and onDraw scales every shape,
 * badge position and text size from those two numbers, so a draw before the first measure works
 * with zeros. A touch handler flips the isSelected flag and requests a redraw. onDraw and the
 * three paint factories read that flag to swap between the unpressed green scheme and the pressed
 * colour scheme.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class SubscriptionHalfYearView extends View {
    Context context;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL by onTouchEvent; read by onDraw
     * and by every paint factory.
     */
    boolean isSelected = false;
    /**
     * Size taken from the measure spec, not the final layout size; all drawing coordinates derive
     * from these two fields.
     */
    int parentWidth;
    int parentHeight;

    public static final int MARGIN  = 15;
    public static final int CARD_OUTLINE = 5;


    public SubscriptionHalfYearView(Context context) {
        super(context);
        this.context = context;
    }

    public SubscriptionHalfYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MeasureSpec.getSize returns the size part regardless of mode, so under AT_MOST this is
        // the upper limit offered by the parent.
        parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Repeated on every measure pass, so an instance built with the one-argument constructor,
        // which does not set these flags, also becomes focusable and clickable once laid out.
        setFocusable(true);
        setClickable(true);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        int frontPanelWidth = parentWidth / 2;
        int frontPanelHeight = parentHeight / 2;


        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        if(isSelected){
            paint.setColor(getResources().getColor(R.color.colorPrimary));
        } else{
            paint.setColor(getResources().getColor(R.color.medium_green));
        }
        // Fills the whole card; when pressed, the background and the slanted panel below both use
        // colorPrimary, so the panel only shows as a separate shape when unpressed.
        canvas.drawRect(new RectF(0, 0, parentWidth, parentHeight), paint);

        Path path = new Path();

        // Four-point panel over the right side: the top edge starts at w/2 + w/12 and the bottom
        // edge at w/2.2, so for w = 720 the left edge runs from x = 420 at the top to about x =
        // 327 at the bottom.
        path.moveTo(parentWidth / 2 + parentWidth / 12, 0);
        path.lineTo(parentWidth, 0);
        path.lineTo(parentWidth,parentHeight);
        path.lineTo(parentWidth / 2.2f,parentHeight);
        path.close();

        // Only the unpressed state changes colour; when pressed the paint keeps colorPrimary from
        // the background fill.
        if(!isSelected){
            paint.setColor(getResources().getColor(R.color.light_green));
        }

        canvas.drawPath(path,paint);

        Drawable badge_pro = getResources().getDrawable(R.mipmap.badge_pro);
        Drawable bestSeller = getResources().getDrawable(R.mipmap.bestseller);

        // In portrait the pro badge sits at the card centre with half-size w/9, and the
        // best-seller badge is centred on (w - w/8, h/3) with half-size w/10. In landscape both
        // shrink to half-size w/14 and sit on the vertical middle at x = w/8 and x = w - w/8. For
        // w = 720 in portrait the pro badge spans x 280 to 440; all divisions are integer.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            badge_pro.setBounds(parentWidth / 2 - parentWidth / 9, parentHeight / 2 - parentWidth / 9,
                    parentWidth / 2 + parentWidth / 9, parentHeight / 2 + parentWidth / 9);
            bestSeller.setBounds(parentWidth - parentWidth / 8 - parentWidth / 10, parentHeight/3 - parentWidth / 10,
                    parentWidth - parentWidth / 8 + parentWidth / 10, parentHeight/3 + parentWidth / 10);
        } else{
            badge_pro.setBounds(parentWidth / 8 - parentWidth / 14, parentHeight / 2 - parentWidth / 14,
                    parentWidth / 8 + parentWidth / 14, parentHeight / 2 + parentWidth / 14);
            bestSeller.setBounds(parentWidth - parentWidth / 8 - parentWidth / 14, parentHeight / 2 - parentWidth / 14,
                    parentWidth - parentWidth / 8 + parentWidth / 14, parentHeight / 2 + parentWidth / 14);

        }

        badge_pro.draw(canvas);
        bestSeller.draw(canvas);


        Rect textBounds = new Rect();
        String header = getResources().getString(R.string.pro);

        // The header baseline is placed at the text's own bound height plus MARGIN plus 5, so the
        // glyph tops land about 20 px below the card top; x centres the measured width.
        getPaintHeader().getTextBounds(header, 0, header.length(), textBounds);
        canvas.drawText(header, parentWidth / 2 - textBounds.width() / 2,
                textBounds.height() + MARGIN + 5, getPaintHeader());


        Rect textBounds3 = new Rect();
        String freeFirstMonth = getResources().getString(R.string.first_month_free);

        // Must be measured before the main offer line, whose baseline is computed from this
        // height.
        getPaintFreeMonth().getTextBounds(freeFirstMonth, 0, freeFirstMonth.length(), textBounds3);
        canvas.drawText(freeFirstMonth, parentWidth / 2 - textBounds3.width() / 2,
                parentHeight  - 20, getPaintFreeMonth());

        Rect textBounds2= new Rect();
        final String mainOffer= getResources().getString(R.string.subscribe_multiplayer_half_year);

        getPaint().getTextBounds(mainOffer, 0, mainOffer.length(), textBounds2);
        // Stacks the main offer above the free-month line: its baseline is h minus the free-month
        // text height minus 40, while the free-month baseline sits at h - 20.
        canvas.drawText(mainOffer, parentWidth / 2 - textBounds2.width() / 2,
                parentHeight - (textBounds3.height() + 40), getPaint());


    }


    /**
     * Builds a new Paint on each call with text size h/7 (h = 300 gives 42 through integer
     * division). The colour is white_creme when pressed, to contrast with the colorPrimary
     * background, and colorPrimary otherwise. The other two factories follow the same colour rule
     * with h/12 and a bold h/6.
     */
    public Paint getPaint(){
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setTextSize(parentHeight / 7);

        if(isSelected) {
            paint.setColor(getResources().getColor(R.color.white_creme));
        }else{
            paint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        paint.setStrokeJoin(Paint.Join.ROUND);

        return paint;
    }

    public Paint getPaintFreeMonth(){
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setTextSize(parentHeight / 12);

        if(isSelected) {
            paint.setColor(getResources().getColor(R.color.white_creme));
        }else{
            paint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        paint.setStrokeJoin(Paint.Join.ROUND);

        return paint;
    }

    public Paint getPaintHeader(){
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setTextSize(parentHeight / 6);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        if(isSelected) {
            paint.setColor(getResources().getColor(R.color.white_creme));
        }else{
            paint.setColor(getResources().getColor(R.color.colorPrimary));
        }

        paint.setStrokeJoin(Paint.Join.ROUND);

        return paint;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base call still runs the standard click and long-press handling for this clickable
        // view before the selection state is updated.
        super.onTouchEvent(event);
        if(event.getAction() == (MotionEvent.ACTION_DOWN)){
            isSelected = true;
        } else if(event.getAction() == (MotionEvent.ACTION_UP) || event.getAction() == (MotionEvent.ACTION_CANCEL)){
            isSelected = false;
        }
        // Redraws after every event, including moves that leave isSelected unchanged.
        invalidate();
        // Returning true claims the whole gesture, so the later ACTION_UP or ACTION_CANCEL arrives
        // here and clears the highlight.
        return true;
    }
}
