/*
 * Draws the yearly subscription offer card as a custom view in gold tones, with legend badges, a
 * header, the main offer line and a free-first-month line beneath it. onMeasure saves the measured
 * width and height, and onDraw builds all geometry and text sizes from them. onTouchEvent sets or
 * clears isSelected and invalidates, so the next draw and the paint factories pick the pressed or
 * unpressed colours.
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

public class SubscriptionYearView extends View {
    Context context;
    /**
     * Pressed state, true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    boolean isSelected = false;
    /**
     * Filled in by onMeasure from the measure spec; zero until the first measure.
     */
    int parentWidth;
    int parentHeight;


    public static final int MARGIN  = 15;
    public static final int CARD_OUTLINE = 5;


    public SubscriptionYearView(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setClickable(true);
    }

    public SubscriptionYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec's size part whatever its mode, so under AT_MOST it is the offered
        // maximum.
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
            paint.setColor(getResources().getColor(R.color.dark_gold));
        }
        // Full-card background: dark_gold when unpressed, colorPrimary when pressed.
        canvas.drawRect(new RectF(0, 0, parentWidth, parentHeight), paint);

        Path path = new Path();

        // Right-hand panel with a slanted left edge running from x = w/2 + w/12 at the top to x =
        // w/2.2 at the bottom; for w = 660 that is 385 down to 300.
        path.moveTo(parentWidth / 2 + parentWidth / 12, 0);
        path.lineTo(parentWidth, 0);
        path.lineTo(parentWidth,parentHeight);
        path.lineTo(parentWidth / 2.2f,parentHeight);
        path.close();

        // When unpressed, the panel is a lighter medium_gold over the dark_gold background; when
        // pressed it keeps colorPrimary and merges with the background.
        if(!isSelected){
            paint.setColor(getResources().getColor(R.color.medium_gold));
        }

        canvas.drawPath(path,paint);

        Drawable legend = getResources().getDrawable(R.mipmap.badge_legend);
        // A separate instance lets each badge keep its own bounds when landscape draws two.
        Drawable legend2 = getResources().getDrawable(R.mipmap.badge_legend);

        // Portrait shows one badge centred with half-size w/9. Landscape shows two badges with
        // half-size w/14 at x = w/8 and x = w - w/8 on the vertical middle, and the second is
        // drawn only in that branch. Division is integer throughout, e.g. w = 660 gives w/9 = 73
        // and w/14 = 47.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            legend.setBounds(parentWidth / 2 - parentWidth / 9, parentHeight / 2 - parentWidth / 9,
                    parentWidth / 2 + parentWidth / 9, parentHeight / 2 + parentWidth / 9);
        } else{
            legend.setBounds(parentWidth / 8 - parentWidth / 14, parentHeight / 2 - parentWidth / 14,
                    parentWidth / 8 + parentWidth / 14, parentHeight / 2 + parentWidth / 14);
            legend2.setBounds(parentWidth - parentWidth / 8 - parentWidth / 14, parentHeight / 2 - parentWidth / 14,
                    parentWidth - parentWidth / 8 + parentWidth / 14, parentHeight / 2 + parentWidth / 14);

            legend2.draw(canvas);
        }

        legend.draw(canvas);


        Rect textBounds = new Rect();
        String header = getResources().getString(R.string.legend);

        getPaintHeader().getTextBounds(header, 0, header.length(), textBounds);
        // The header baseline is the text height plus MARGIN plus 5 from the top, centred
        // horizontally.
        canvas.drawText(header, parentWidth / 2 - textBounds.width() / 2,
                textBounds.height() + MARGIN + 5, getPaintHeader());


        Rect textBounds3 = new Rect();
        String freeFirstMonth = getResources().getString(R.string.first_month_free);

        // Measured first because the main offer baseline below depends on this line's height.
        getPaintFreeMonth().getTextBounds(freeFirstMonth, 0, freeFirstMonth.length(), textBounds3);
        canvas.drawText(freeFirstMonth, parentWidth / 2 - textBounds3.width() / 2,
                parentHeight  - 20, getPaintFreeMonth());

        Rect textBounds2= new Rect();
        final String mainOffer= getResources().getString(R.string.subscribe_multiplayer_year);

        getPaint().getTextBounds(mainOffer, 0, mainOffer.length(), textBounds2);
        // Places the main offer directly above the free-month line. The free-month baseline is h -
        // 20, and this one is h minus the free-month height minus 40; for h = 300 and a 20 px
        // free-month bound, that is 240 versus 280.
        canvas.drawText(mainOffer, parentWidth / 2 - textBounds2.width() / 2,
                parentHeight - (textBounds3.height() + 40), getPaint());


    }


    /**
     * Each call returns a new Paint with size h/7. The colour is white_creme when pressed, against
     * colorPrimary, and colorPrimary when not. getPaintFreeMonth and getPaintHeader repeat the
     * rule at h/12 and at a bold h/6.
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
        // Lets the base view run its click and long-press handling first.
        super.onTouchEvent(event);
        if(event.getAction() == (MotionEvent.ACTION_DOWN)){
            isSelected = true;
        } else if(event.getAction() == (MotionEvent.ACTION_UP) || event.getAction() == (MotionEvent.ACTION_CANCEL)){
            isSelected = false;
        }
        invalidate();
        // Returning true keeps later events of the gesture coming here, which is what clears the
        // highlight on release or cancel.
        return true;
    }
}
