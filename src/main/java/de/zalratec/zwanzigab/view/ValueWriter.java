/*
 * Maps a card Value to its localized rank label and works out how to draw it. getPaint sizes black
 * serif text from yCenterParent, and the two start methods measure the label with that paint to
 * centre it horizontally near the top or the bottom of a view taken to be 2 * yCenterParent tall.
 * English jack and queen labels get smaller text and a larger bottom margin when the Bavarian deck
 * preference is off. Preferences are read again on every call, so a changed setting shows on the
 * next draw.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Value;
import de.zalratec.zwanzigab.util.Preferences;

import java.util.Locale;

public class ValueWriter {

    Value value;

    int xCenterParent;
    int yCenterParent;

    Context context;
    Preferences preferences;

    public ValueWriter(Context context, Value value, int x, int y) {
        this.context = context;
        this.preferences = new Preferences(context);
        this.xCenterParent = x;
        this.yCenterParent = y;
        this.value = value;
    }

    /**
     * Values not matched by any branch, null included, fall through to the seven label; queen and
     * jack pick their resource by the Bavarian deck preference.
     */
    public String getTextValue() {
        if (value == Value.ACE) {
            return context.getString(R.string.value_ace);
        } else if (value == Value.TEN) {
            return context.getString(R.string.value_ten);
        } else if (value == Value.KING) {
            return context.getString(R.string.value_king);
        } else if (value == Value.QUEEN && !preferences.isBavarianDeckOn()) {
            return context.getString(R.string.value_queen);
        } else if (value == Value.QUEEN && preferences.isBavarianDeckOn()) {
            return context.getString(R.string.value_queen_bavarian);
        }
        else if (value == Value.JACK && !preferences.isBavarianDeckOn()) {
            return context.getString(R.string.value_jack);
        }
        else if (value == Value.JACK && preferences.isBavarianDeckOn()) {
            return context.getString(R.string.value_jack_bavarian);
        } else if (value == Value.NINE) {
            return context.getString(R.string.value_nine);
        } else if (value == Value.EIGHT) {
            return context.getString(R.string.value_eight);
        } else {
            return context.getString(R.string.value_seven);
        }
    }

    public int[] getTextStartNorth() {
        int[] start = new int[2];
        Rect bounds = new Rect();
        getPaint().getTextBounds(getTextValue(), 0, getTextValue().length(), bounds);
        start[0] = xCenterParent - bounds.width() / 2;
        // bounds.top is negative above the baseline, so this puts the glyph top 15 px below the
        // view top: a top of -40 gives a baseline y of 55.
        start[1] = -bounds.top + 15;
        return start;
    }

    public int[] getTextStartSouth() {
        int[] start = new int[2];
        Rect bounds = new Rect();
        getPaint().getTextBounds(getTextValue(), 0, getTextValue().length(), bounds);
        start[0] = xCenterParent - bounds.width() / 2;

        // Same condition as in getPaint; these labels sit 30 px instead of 15 above the bottom, so
        // yCenterParent 200 puts the baseline at 370 rather than 385.
        if ((value == Value.JACK || value == Value.QUEEN) && !preferences.isBavarianDeckOn() && Locale.getDefault().getLanguage().equals("en")) {
            start[1] = (yCenterParent * 2) - 30;
        } else {
            start[1] = (yCenterParent * 2) - 15;
        }
        return start;
    }

    public Paint getPaint() {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(4);
        // The plain branch divides as integers before widening, so 201 gives size 100; this branch
        // divides by 2.5 in floating point, so 200 gives 80.
        if ((value == Value.JACK || value == Value.QUEEN) && !preferences.isBavarianDeckOn() && Locale.getDefault().getLanguage().equals("en")) {
            textPaint.setTextSize((float)(yCenterParent / 2.5));
        } else {
            textPaint.setTextSize(yCenterParent / 2);
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setTypeface(Typeface.create("serif", Typeface.NORMAL));
        return textPaint;
    }
}
