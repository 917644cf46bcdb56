/*
 * Draws a rounded table top: a cream fill inset from the edges, a dark outline stroked along the
 * same rounded rectangle, then the app name as a faint serif bold watermark. Every size comes from
 * the width and height stored in onMeasure, with corner radius and text size scaling with the
 * width, so drawing depends on a prior measure pass.
 */
package de.zalratec.zwanzigab.view.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class Table extends View {
    Context context;
    /**
     * Each onMeasure sets it to a tenth of this table's measured width (600 px gives 60).
     */
    private int tableCornerRadius;
    /**
     * Serves as both the inset of the rectangle from each edge and the outline stroke width; a
     * stroke is centred on its path, so the 20 px outline covers from 10 to 30 px in from each
     * view edge.
     */
    private static final int TABLE_OUTLINE = 20;
    int parentWidth;
    int parentHeight;

    public Table(Context context) {
        super(context);
        this.context = context;
    }

    public Table(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        tableCornerRadius = parentWidth / 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paintBackground = new Paint();
        paintBackground.setAntiAlias(true);
        paintBackground.setStrokeWidth(2);
        paintBackground.setColor(getResources().getColor(R.color.white_creme));
        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
        paintBackground.setStrokeJoin(Paint.Join.ROUND);

        // A 600 by 400 view gives a rectangle from (20, 20) to (580, 380).
        RectF rectBackground = new RectF(TABLE_OUTLINE, TABLE_OUTLINE, this.parentWidth - TABLE_OUTLINE, this.parentHeight - TABLE_OUTLINE);

        canvas.drawRoundRect(rectBackground, tableCornerRadius, tableCornerRadius, paintBackground);

        // Same paint reused for the outline stroke
        paintBackground.setStrokeWidth(TABLE_OUTLINE);
        paintBackground.setColor(getResources().getColor(R.color.colorPrimaryDark));
        paintBackground.setStyle(Paint.Style.STROKE);
        // Stroked after the fill so the outline covers the fill's edge.
        canvas.drawRoundRect(rectBackground, tableCornerRadius, tableCornerRadius, paintBackground);

        Rect textRect = new Rect();
        // Text bounds are measured to centre the name horizontally: width 600 and text 200 wide
        // give x = 300 - 100 = 200. The baseline is at half height, so the text sits above the
        // vertical centre.
        getTextPaint().getTextBounds(context.getString(R.string.app_name), 0, context.getString(R.string.app_name).length(), textRect);
        canvas.drawText(context.getString(R.string.app_name), (parentWidth / 2) - (textRect.width() / 2), (parentHeight / 2), getTextPaint());
    }

    public Paint getTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);

        // A width of 600 gives 50 px text.
        textPaint.setTextSize(parentWidth / 12);
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

        textPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setStyle(Paint.Style.FILL);
        // Alpha 20 of 255 makes the name faint; it must follow setColor, which replaces the whole
        // colour including alpha.
        textPaint.setAlpha(20);
        textPaint.setStrokeJoin(Paint.Join.ROUND);

        return textPaint;
    }
}
