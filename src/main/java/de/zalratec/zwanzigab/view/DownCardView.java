/*
 * Draws the back of a card: a rounded rectangle inset like the face-up card and outlined in dark
 * gray. It is filled plain blue or, with the Bavarian deck preference on, with a patterned bitmap
 * chosen by screen orientation. The preference and orientation are read on each draw, so both take
 * effect at the next redraw. Like the face-up card, it consumes all touch events.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Face-down card; uses a patterned back when the Bavarian deck is on.
 */
public class DownCardView extends View {
    Preferences preferences;
    Context context;
    int parentWidth;
    int parentHeight;

    public DownCardView(Context context) {
        super(context);
        this.context = context;
        this.preferences = new Preferences(this.context);
    }

    public DownCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.preferences = new Preferences(this.context);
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
        paint.setColor(getResources().getColor(R.color.blue_down_card));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The same inset as in the other card views, keeping the 5-pixel border inside the view.
        final RectF outerRect = new RectF(CardView.CARD_OUTLINE, CardView.CARD_OUTLINE, parentWidth - CardView.CARD_OUTLINE, parentHeight - CardView.CARD_OUTLINE);

        if (preferences.isBavarianDeckOn()) {
            Bitmap b = null;
            // The bitmap is decoded from resources on each onDraw, and landscape and portrait each
            // use their own image.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                b = BitmapFactory.decodeResource(getResources(), R.drawable.card_with_diamonds_small_landscape);
            } else {
                b = BitmapFactory.decodeResource(getResources(), R.drawable.card_with_diamonds_small);
            }
            // With a shader set, the fill samples the bitmap instead of the blue color; MIRROR
            // tiling repeats the image, flipped at each edge, wherever the card is larger than the
            // bitmap.
            paint.setShader(new BitmapShader(b, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        }
        canvas.drawRoundRect(outerRect, 50, 50, paint);

        // Draw rectangle width border
        paint.setStrokeWidth(CardView.CARD_OUTLINE);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps every touch in this view, so views below the card never receive it.
        return true;
    }

}
