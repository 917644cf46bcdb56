/*
 * Marks the card that lost a trick with a dark red rounded rectangle at alpha 135, inset by
 * CARD_OUTLINE with corner radius 50. A solid dark gray outline is drawn on top. onMeasure keeps
 * the offered width and height for onDraw.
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

public class CardTrickLoserIndicator extends View {
    Context context;
    public static final int CARD_OUTLINE = 5;
    int parentWidth;
    int parentHeight;

    public CardTrickLoserIndicator(Context context) {
        super(context);
        this.context = context;
    }

    public CardTrickLoserIndicator(Context context, AttributeSet attrs) {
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
        paint.setColor(getResources().getColor(R.color.dark_red));
        // This is applied after setColor, which would otherwise reset it; at 135 of 255 the card
        // below shows through at about half strength.
        paint.setAlpha(135);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // With a 5 pixel inset on each side, a 200x300 view gets the rectangle 5,5 to 195,295,
        // which leaves room for the outer half of the 5 pixel outline stroke centred on that edge.
        final RectF outerRect = new RectF(CARD_OUTLINE, CARD_OUTLINE, parentWidth - CARD_OUTLINE, parentHeight - CARD_OUTLINE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

        // Draw rectangle width border
        paint.setStrokeWidth(CARD_OUTLINE);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

    }
}
