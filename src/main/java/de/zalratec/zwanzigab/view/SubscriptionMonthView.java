/*
 * Draws the monthly subscription offer card as a custom view in blue tones, with rookie badges, a
 * header and one offer line, and no free-month line. onMeasure stores the measured size, and
 * onDraw derives every coordinate and text size from it. onTouchEvent toggles isSelected and
 * redraws, so the card and its paints switch to the pressed colours while touched.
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

public class SubscriptionMonthView extends View {
    Context context;
    /**
     * True only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; drives the colours chosen in
     * onDraw, getPaint and getPaintHeader.
     */
    boolean isSelected = false;
    int parentWidth;
    int parentHeight;

    public static final int MARGIN  = 15;
    public static final int CARD_OUTLINE = 5;


    public SubscriptionMonthView(Context context) {
        super(context);
        this.context = context;
        // Both constructors set these flags, so the view receives touch events and click handling
        // whichever way it is created.
        setFocusable(true);
        setClickable(true);
    }

    public SubscriptionMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size part of the spec only; under AT_MOST this is the parent's upper limit rather than a
        // final size.
        parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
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
            paint.setColor(getResources().getColor(R.color.blue_cyan_light));
        }
        // The background is colorPrimary when pressed and blue_cyan_light otherwise.
        canvas.drawRect(new RectF(0, 0, parentWidth, parentHeight), paint);

        Path path = new Path();

        path.moveTo(parentWidth / 2 + parentWidth / 12, 0);
        path.lineTo(parentWidth, 0);
        path.lineTo(parentWidth,parentHeight);
        path.lineTo(parentWidth / 2.2f,parentHeight);
        path.close();

        // The slanted panel gets blue_cyan_light, the same as the unpressed background, and keeps
        // colorPrimary when pressed, so in both states it matches the rectangle under it.
        if(!isSelected){
            paint.setColor(getResources().getColor(R.color.blue_cyan_light));
        }

        canvas.drawPath(path,paint);

        Drawable badge_rookie = getResources().getDrawable(R.mipmap.badge_rookie);
        // A second instance is loaded because a Drawable holds one set of bounds, and landscape
        // draws the badge in two places at once.
        Drawable badge_rookie2 = getResources().getDrawable(R.mipmap.badge_rookie);

        // Portrait shows one badge centred on the card with half-size w/9 (w = 720 gives x 280 to
        // 440). Landscape shows two badges with half-size w/14, centred at x = w/8 and x = w - w/8
        // on the vertical middle, and the second copy is drawn only there.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            badge_rookie.setBounds(parentWidth / 2 - parentWidth / 9, parentHeight / 2 - parentWidth / 9,
                    parentWidth / 2 + parentWidth / 9, parentHeight / 2 + parentWidth / 9);
        } else{
            badge_rookie.setBounds(parentWidth / 8 - parentWidth / 14, parentHeight / 2 - parentWidth / 14,
                    parentWidth / 8 + parentWidth / 14, parentHeight / 2 + parentWidth / 14);
            badge_rookie2.setBounds(parentWidth - parentWidth / 8 - parentWidth / 14, parentHeight / 2 - parentWidth / 14,
                    parentWidth - parentWidth / 8 + parentWidth / 14, parentHeight / 2 + parentWidth / 14);

            badge_rookie2.draw(canvas);
        }

        badge_rookie.draw(canvas);

        /** Month Text **/
        Rect textBounds2 = new Rect();
        final String subscribe= getResources().getString(R.string.subscribe_multiplayer_montly);

        getPaint().getTextBounds(subscribe, 0, subscribe.length(), textBounds2);
        // The offer line is centred horizontally with its baseline 20 px above the bottom edge,
        // sized h/7 by getPaint.
        canvas.drawText(subscribe, parentWidth / 2 - textBounds2.width() / 2,
                parentHeight - 20, getPaint());

        /**Rookie Header**/
        Rect textBounds = new Rect();
        String header = getResources().getString(R.string.rookie);

        getPaintHeader().getTextBounds(header, 0, header.length(), textBounds);
        // The header baseline sits at the measured text height plus MARGIN plus 5 below the top,
        // so the glyph tops start about 20 px down.
        canvas.drawText(header, parentWidth / 2 - textBounds.width() / 2,
                textBounds.height() + MARGIN + 5, getPaintHeader());
    }


    /**
     * Returns a fresh Paint on each call, with text size h/7 by integer division. The colour is
     * white_creme on the pressed colorPrimary background and colorPrimary otherwise.
     * getPaintHeader applies the same colours in bold at h/6.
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
        // Keeps the standard click handling of the clickable base view before updating the
        // highlight.
        super.onTouchEvent(event);
        if(event.getAction() == (MotionEvent.ACTION_DOWN)){
            isSelected = true;
        } else if(event.getAction() == (MotionEvent.ACTION_UP) || event.getAction() == (MotionEvent.ACTION_CANCEL)){
            isSelected = false;
        }
        invalidate();
        // Consuming the gesture makes the matching up or cancel event reach this handler and clear
        // isSelected; every event triggers a redraw.
        return true;
    }
}
