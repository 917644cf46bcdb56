/*
 * Transparent, clickable view that fills its whole measured area with fully transparent paint, so
 * nothing shows, but it takes the touches that would otherwise reach the views beneath it.
 * onMeasure stores the offered size, and onDraw uses that size as the fill bounds.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draw transparent rectangle that swallows clicks
 */
public class CardBlocker extends View {
    public static final int CARD_OUTLINE = 5;
    Context context;
    int parentWidth;
    int parentHeight;
    int colorOfPlaceholder;


    public CardBlocker(Context context) {
        super(context);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(android.R.color.transparent);
        // A clickable View handles and consumes touch events in its default onTouchEvent, and that
        // is what lets this blocker stop clicks.
        setClickable(true);
    }

    public CardBlocker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(android.R.color.transparent);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes come from the parent's measure specs and are kept for onDraw; before the first
        // measure pass both are 0 and the rectangle is empty.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(colorOfPlaceholder);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        final RectF outerRect = new RectF(0, 0, parentWidth, parentHeight);
        canvas.drawRect(outerRect, paint);
    }
}
