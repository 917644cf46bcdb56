/*
 * Shows a count of open matches as a number inside a yellow circle, and hides itself when the
 * count is zero. setNumberOfOpenTbMatches stores the count, toggles visibility and requests a
 * redraw. onDraw reads the stored count and paints only when it is positive.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class OpenTbMatchesView extends View {

    // Paint
    private Paint paintCircle;
    private Paint paintNumber;

    // calculated values
    float size;

    // Data
    Context context;
    int numberOfOpenTbMatches = 0;

    public OpenTbMatchesView(Context context, int deckSize) {
        super(context);
        setup(context);
    }

    public OpenTbMatchesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public OpenTbMatchesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative count leaves the view visible but draws nothing, since
        // setNumberOfOpenTbMatches hides the view only on exactly zero.
        if (numberOfOpenTbMatches > 0) {
            // number
            Rect bounds = new Rect();
            paintNumber.getTextBounds(String.valueOf(numberOfOpenTbMatches), 0, String.valueOf(numberOfOpenTbMatches).length(), bounds);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, size, paintCircle);
            // The baseline is lowered by half the measured text height so the digits appear
            // vertically centered in the circle. For a text height of 30, the baseline is 15 below
            // the middle.
            canvas.drawText(String.valueOf(numberOfOpenTbMatches), getWidth() / 2, getHeight() / 2 + (bounds.height() / 2), paintNumber);
        }
    }

    public void setNumberOfOpenTbMatches(int numberOfOpenTbMatches) {
        this.numberOfOpenTbMatches = numberOfOpenTbMatches;

        if (numberOfOpenTbMatches == 0) {
            // INVISIBLE keeps the view's layout space, so surrounding views do not shift when the
            // count drops to zero.
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
            invalidate();
        }
    }

    private void setup(Context context) {
        this.context = context;
        // The same converted value serves as both the circle radius and the text size.
        size = convertPixelsToDp(this.context.getResources().getDimensionPixelSize(R.dimen.open_matches_indicator_size), this.context);
        paintCircle = new Paint();
        paintCircle.setColor(getResources().getColor(R.color.yellow));

        paintNumber = new Paint();
        paintNumber.setTextSize(size);
        paintNumber.setTextAlign(Paint.Align.CENTER);
        paintNumber.setColor(getResources().getColor(R.color.colorPrimary));
        paintNumber.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    public static float convertPixelsToDp(float px, Context context) {
        float dpi = context.getResources().getDisplayMetrics().densityDpi;
        // Divides by the device density over the 160 dpi baseline. On a 320 dpi screen the ratio
        // is 2, so 40 px becomes 20.
        return px / (dpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
