/*
 * Draws a cream panel framed by a primary-coloured border: a full primary rectangle first, then a
 * cream rectangle inset by WALL_OUTLINE on every side. Both rectangles use the width and height
 * stored in onMeasure.
 */
package de.zalratec.zwanzigab.view.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class Wall extends View {
    Context context;
    /**
     * Border thickness in pixels; a 200 by 100 view gets its cream area from (8, 8) to (192, 92).
     */
    private static final int WALL_OUTLINE = 8;
    int parentWidth;
    int parentHeight;

    public Wall(Context context) {
        super(context);
        this.context = context;
    }

    public Wall(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paintBackground = new Paint();
        paintBackground.setAntiAlias(true);
        paintBackground.setStrokeWidth(2);
        paintBackground.setColor(getResources().getColor(R.color.colorPrimary));
        paintBackground.setStyle(Paint.Style.FILL_AND_STROKE);
        paintBackground.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawRect(new RectF(0, 0, this.parentWidth, this.parentHeight), paintBackground);


        // Only the colour changes on the reused paint, and painting the second rectangle over the
        // first leaves just the border visible.
        paintBackground.setColor(getResources().getColor(R.color.white_creme));
        canvas.drawRect(new RectF(WALL_OUTLINE, WALL_OUTLINE, this.parentWidth - WALL_OUTLINE, this.parentHeight - WALL_OUTLINE), paintBackground);
    }
}
