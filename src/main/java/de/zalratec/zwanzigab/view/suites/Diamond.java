package de.zalratec.zwanzigab.view.suites;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Path class to draw a diamond.
 *
 */

public class Diamond {

    int xCenterParent;
    int yCenterParent;

    public Diamond(int xCenterParent, int yCenterParent) {
        this.xCenterParent = xCenterParent;
        this.yCenterParent = yCenterParent;
    }

    /**
     * Get the path for the diamond with the given half height
     */
    public Path getPathWithMaxSize(int height) {
        Path path = new Path();
        // Cast to double so the division is not truncated. Height 60 puts the side corners 40 left
        // and right of the center and the top and bottom corners 60 away.
        path.moveTo((float) (xCenterParent - (double) height / 1.5), yCenterParent);
        path.lineTo(xCenterParent, yCenterParent + height);
        path.lineTo((float) (xCenterParent + (double) height / 1.5), yCenterParent);
        path.lineTo(xCenterParent, yCenterParent - height);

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
