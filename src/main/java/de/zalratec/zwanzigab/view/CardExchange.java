/*
 * Draws a card slot marked for exchange in three layers. A translucent red rounded rectangle is
 * inset by CARD_OUTLINE, a dark gray outline is drawn on the same rectangle, and a 100 by 100
 * exchange image sits centered on top. onMeasure supplies the size, and the drawing order puts the
 * image over both the fill and the border.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class CardExchange extends View {
    Context context;
    public static final int CARD_OUTLINE = 5;
    int parentWidth;
    int parentHeight;

    public CardExchange(Context context) {
        super(context);
        this.context = context;
    }

    public CardExchange(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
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
        paint.setColor(getResources().getColor(android.R.color.holo_red_dark));
        // This must follow setColor, which replaces the alpha with the color's own; 140 of 255
        // gives roughly 55% opacity.
        paint.setAlpha(140);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        final RectF outerRect = new RectF(CARD_OUTLINE, CARD_OUTLINE, parentWidth - CARD_OUTLINE, parentHeight - CARD_OUTLINE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

        // Draw rectangle width border
        paint.setStrokeWidth(CARD_OUTLINE);
        // Setting the gray color resets alpha to opaque, so the border is drawn solid rather than
        // at 140.
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);


        //Exchange image
        Drawable draw = getResources().getDrawable(R.drawable.exchange);
        int halfWidth = parentWidth / 2;
        int halfHeight = parentHeight / 2;
        // The image reaches 50 pixels each way from the center, so a 200x300 view gets bounds
        // 50,100 to 150,200.
        draw.setBounds(halfWidth - 50, halfHeight - 50, halfWidth + 50, halfHeight + 50);
        draw.draw(canvas);

    }
}
