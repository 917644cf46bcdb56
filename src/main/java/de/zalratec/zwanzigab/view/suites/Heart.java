package de.zalratec.zwanzigab.view.suites;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Path class to draw a heart.
 *
 */

public class Heart {

    int x;
    int y;

    public Heart(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Get the path for the heart with the given size; the caller rotates it into place
     */
    public Path getPathWithMaxSize(int height) {
        // The tip sits at (x, y) and both half circles lie up and to the left, so the shape only
        // looks like a heart once the caller rotates it by 45 degrees.
        float diameter = height;
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x - diameter, y);
        // Both arcs have the diameter as their size and together sweep around the two outer sides
        // of the square.
        path.arcTo(new RectF(x - diameter - diameter / 2, y - diameter, x - diameter / 2, y), 90, 180);
        path.arcTo(new RectF(x - diameter, y - diameter - diameter / 2, x, y - diameter / 2), 180, 180);
        path.lineTo(x, y);
        path.close();
        return path;
    }

    /**
     * get a standard paint object for this path
     */
    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round

        return paint;
    }
}
