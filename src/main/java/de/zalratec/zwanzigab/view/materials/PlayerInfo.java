/*
 * Fills its whole measured area with the primary colour and writes a score label with a fixed "20"
 * one line below it in cream text. onMeasure stores the spec sizes that both the background
 * rectangle and the text size read, so drawing depends on a measure pass having run first.
 */
package de.zalratec.zwanzigab.view.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class PlayerInfo extends View {
    Context context;
    int parentWidth;
    int parentHeight;

    public PlayerInfo(Context context) {
        super(context);
        this.context = context;
    }

    public PlayerInfo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is taken whatever the mode, and these stored values bound everything
        // onDraw paints.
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

        String scoreString = getResources().getString(R.string.score);
        // The y value of 12 is the text baseline, not the top of the text. The points go one line
        // lower.
        canvas.drawText(scoreString, 15, 12, getTextPaint());
        // The second baseline sits one text size below the first; a height of 120 gives size 20
        // and a baseline at 32.
        canvas.drawText("20", 15, 12 + getTextPaint().getTextSize(), getTextPaint());
    }

    private Paint getTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(4);

        // Integer division: a height of 120 gives 20 px text, and any height under 6 gives 0.
        textPaint.setTextSize(parentHeight / 6);

        textPaint.setColor(getResources().getColor(R.color.white_creme));
        textPaint.setStrokeJoin(Paint.Join.ROUND);

        return textPaint;
    }
}
