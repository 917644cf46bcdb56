package de.zalratec.zwanzigab.view.suites;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Path class to draw a spade.
 *
 */

public class Spade {

    int length;
    int x;
    int y;
    int centerPointX;
    int centerPointY;
    public Spade(int x, int y, int centerPointX, int centerPointY) {
        // The head size comes from y alone. For y 300 the length is 75, and x and y both move by
        // 112 (75 + 37).
        length = y / 4;
        this.x = x + length + length / 2;
        this.y = y + length + length / 2;
        this.centerPointX = centerPointX;
        this.centerPointY = centerPointY;
    }

    /**
     * Get the path for the spade head with the length from the constructor;
     * the caller rotates it into place
     */
    public Path getPath() {
        // Same outline as Heart, using the length set in the constructor.
        Path path = new Path();
        path.moveTo(x,y);
        path.lineTo(x - length,y);
        path.arcTo(new RectF(x - length - length / 2, y - length, x - length / 2, y), 90, 180);
        path.arcTo(new RectF(x - length, y - length - length / 2, x, y - length / 2), 180, 180);
        path.lineTo(x,y);
        path.close();
        return path;
    }


    /**
     * Get the path for the spade head with the given length; the length is kept
     */
    public Path getPathWithMaxSize(int height) {
        // Overwrites the stored length, so later getPath calls use this size too.
        length = height;
        Path path = new Path();
        path.moveTo(x,y);
        path.lineTo(x - length,y);
        path.arcTo(new RectF(x - length - length / 2, y - length, x - length / 2, y), 90, 180);
        path.arcTo(new RectF(x - length, y - length - length / 2, x, y - length / 2), 180, 180);
        path.lineTo(x,y);
        path.close();
        return path;
    }

    /**
     * Get the path for the stipe, sized by the center point.
     */
    public Path getStipePath() {
        Path path = new Path();
        // Same stipe as Club.getStipePath, sized by the center point.
        path.moveTo(centerPointX,centerPointY + centerPointY / 3 / 4);
        path.lineTo(centerPointX - centerPointX / 10,(float) (centerPointY + (centerPointY / 2.5)));
        path.lineTo(centerPointX + centerPointX / 10,(float) (centerPointY + (centerPointY / 2.5)));
        path.close();
        return path;
    }

    /**
     * Get the path for the stipe with the given length or height of the rectangle
     * that contains this path
     */
    public Path getStipePathWithMaxSize(int height) {
        Path path = new Path();
        path.moveTo(centerPointX,centerPointY);
        // Apex at the center point, base height below it, half base width height/12.
        path.lineTo(centerPointX - height / 3 / 4,centerPointY + height);
        path.lineTo(centerPointX + height / 3 / 4,centerPointY + height);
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
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round

        return paint;
    }
}
