/*
 * Draws the same click-swallowing, full-area rectangle as the transparent blocker, but the fill
 * depends on how the view is created. Built in code, it is filled with the dark window background
 * color; inflated from XML, it is transparent. onMeasure stores the offered size, and onDraw fills
 * it edge to edge with no inset or rounding.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

/**
 * Draw filled rectangle that swallows clicks
 */
public class CardBlockerGreenVisible extends View {
    public static final int CARD_OUTLINE = 5;
    Context context;
    int parentWidth;
    int parentHeight;
    int colorOfPlaceholder;


    public CardBlockerGreenVisible(Context context) {
        super(context);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(R.color.colorWindowBackgroundDark);
        setClickable(true);
    }

    public CardBlockerGreenVisible(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        colorOfPlaceholder = context.getResources().getColor(android.R.color.transparent);
        setClickable(true);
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

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // The rectangle starts at 0,0 and runs to the full stored size, so unlike the card views
        // it also covers the corners; a 200x300 view is filled completely.
        final RectF outerRect = new RectF(0, 0, parentWidth, parentHeight);
        canvas.drawRect(outerRect, paint);
    }
}
