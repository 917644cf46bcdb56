/*
 * Draws an empty card slot: a faint rounded rectangle in a configurable color, inset by
 * CARD_OUTLINE, with a dark gray outline. The constructor supplies the fill color, or a cream
 * color for XML-inflated views. setColorOfPlaceholder can change it later and triggers a redraw.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class CardPlaceholder extends View {
    public static final int CARD_OUTLINE = 5;
    Context context;
    int parentWidth;
    int parentHeight;
    int colorOfPlaceholder;


    /**
     * colorOfPlaceholder is a resolved ARGB color value, not a resource id, since it goes straight
     * to Paint.setColor.
     */
    public CardPlaceholder(Context context, int colorOfPlaceholder) {
        super(context);
        this.context = context;
        this.colorOfPlaceholder = colorOfPlaceholder;

    }

    public CardPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(R.color.white_creme);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(colorOfPlaceholder);
        // This replaces the color's own alpha with 60 of 255, so any placeholder color is drawn at
        // about a quarter opacity; it has to come after setColor.
        paint.setAlpha(60);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        final RectF outerRect = new RectF(CARD_OUTLINE, CARD_OUTLINE, parentWidth - CARD_OUTLINE, parentHeight - CARD_OUTLINE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

        // Draw rectangle width border
        paint.setStrokeWidth(CARD_OUTLINE);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

    }

    public void setColorOfPlaceholder(int colorOfPlaceholder) {
        this.colorOfPlaceholder = colorOfPlaceholder;
        // invalidate schedules onDraw, so the new color shows without waiting for another layout
        // pass.
        invalidate();
    }
}
