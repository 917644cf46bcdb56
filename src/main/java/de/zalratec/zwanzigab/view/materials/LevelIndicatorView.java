/*
 * Draws a filled circle with the level number centred on it, coloured by level, and draws nothing
 * while the level is 0. setLevelNumber stores the level, rebuilds both paints from resources and
 * invalidates the view. The paints exist only after that first call, so onDraw depends on the zero
 * check to avoid reaching them before any level is set.
 */
package de.zalratec.zwanzigab.view.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import de.zalratec.zwanzigab.R;

public class LevelIndicatorView extends View {
    /**
     * Starts at 0, which onDraw treats as no level and skips drawing.
     */
    int levelNumber = 0;
    /**
     * Pixel size read from resources, used both as the circle radius and as the text size.
     */
    float size;

    private Paint paintCircle;
    private Paint paintNumber;

    public LevelIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(levelNumber != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, size, paintCircle);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down to centre the glyphs vertically; with ascent -30, descent 8 and height 100 this
            // gives 50 + 11 = 61.
            int yPos = (int) (canvas.getHeight() / 2 - (paintNumber.descent() + paintNumber.ascent()) / 2);
            canvas.drawText(String.valueOf(levelNumber), getWidth() / 2, yPos, paintNumber);
        }
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
        // Paints are rebuilt on every call so the circle colour follows the new level.
        setup(getContext());
        invalidate();
    }

    private void setup(Context context) {
        size = context.getResources().getDimensionPixelSize(R.dimen.level_indicator_size);

        paintCircle = new Paint();
        paintCircle.setColor(getLevelColor(levelNumber));

        paintNumber = new Paint();
        paintNumber.setTextSize(size);
        paintNumber.setTextAlign(Paint.Align.CENTER);
        paintNumber.setColor(context.getResources().getColor(R.color.white_creme));
    }

    /**
     * Divides by densityDpi over the default density of 160; the float cast keeps the ratio
     * fractional, so 300 px at 480 dpi gives 300 / 3 = 100 dp.
     */
    public static float convertPixelsToDp(float px,Context context){
        return px / ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Levels 1 through 11 each pick their own colour; any other value, including 0 or a negative,
     * falls back to the primary colour, the same as level 1.
     */
    public int getLevelColor(int level) {
        if (level == 1) {
            return getContext().getResources().getColor(R.color.colorPrimary);
        } else if (level == 2) {
            return getContext().getResources().getColor(R.color.orange);
        } else if (level == 3) {
            return getContext().getResources().getColor(android.R.color.holo_blue_dark);
        } else if (level == 4) {
            return getContext().getResources().getColor(android.R.color.holo_purple);
        } else if (level == 5) {
            return getContext().getResources().getColor(R.color.comp1);
        } else if (level == 6) {
            return getContext().getResources().getColor(R.color.lila);
        } else if (level == 7) {
            return getContext().getResources().getColor(R.color.dark_blue);
        } else if (level == 8) {
            return getContext().getResources().getColor(R.color.purple);
        } else if (level == 9) {
            return getContext().getResources().getColor(R.color.comp3);
        } else if (level == 10) {
            return getContext().getResources().getColor(R.color.red_orange);
        } else if (level == 11) {
            return getContext().getResources().getColor(R.color.yellow);
        }

        return getContext().getResources().getColor(R.color.colorPrimary);
    }
}
