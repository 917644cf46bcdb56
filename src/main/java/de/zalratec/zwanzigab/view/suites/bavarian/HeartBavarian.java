/*
 * Builds the two fill paths for the Bavarian-deck heart symbol around a pivot point. SuiteView
 * rotates the canvas by 45 degrees, fills the full shape in the light colour, and then fills the
 * right-side part in the dark colour on top.
 */
package de.zalratec.zwanzigab.view.suites.bavarian;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import de.zalratec.zwanzigab.R;

public class HeartBavarian {
    int x;
    int y;
    Context context;
    public HeartBavarian(Context context, int x, int y) {
        this.x = x;
        this.y = y;
        this.context = context;
    }

    /**
     * With r = 120, the path goes left to (x−120, y) and sweeps a half-circle around the left side
     * up to (x−120, y−120). A second half-circle runs over the top to (x, y−120), and the path
     * returns to (x, y). The result is a square with two round lobes, which forms a heart when
     * turned 45 degrees.
     */
    public Path getPathWithMaxSize(int maxHeight) {
        // derived from maxSize
        float r = maxHeight;

        Path pathHeart = new Path();
        pathHeart.moveTo(x,y);
        pathHeart.lineTo(x - r , y);
        RectF dLeft = new RectF(x - r - r/2, y - r, x - r/2, y);
        pathHeart.arcTo(dLeft, 90, 180);

        RectF top = new RectF(x - r , y - r - r/2, x, y - r/2);
        pathHeart.arcTo(top, 180, 180);


        pathHeart.lineTo(x,y);
        pathHeart.close();
        return pathHeart;
    }

    public Path getPathWithMaxSizeRight(int maxHeight) {
        // derived from maxSize
        float r = maxHeight;

        Path pathHeart = new Path();
        RectF top = new RectF(x - r, y - r - r/2, x, y - r/2);
        // On an empty path, arcTo starts at the arc's left end. The line and close then add a
        // triangle under the upper lobe, so only this lobe and its wedge are shaded.
        pathHeart.arcTo(top, 180, 180);
        pathHeart.lineTo(x,y);
        pathHeart.close();
        return pathHeart;
    }

    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.hearts_light));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintRightShadow() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.hearts_dark));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}
