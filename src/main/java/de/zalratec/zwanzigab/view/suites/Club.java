package de.zalratec.zwanzigab.view.suites;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Path class to paint a club.
 *
 */

public class Club {

    Context context;
    int centerPointX;
    int centerPointY;
    boolean isUsedInLogo;

    /**
     * The center point is in view pixels. isUsedInLogo turns off the landscape shrink of the outer
     * circles.
     */
    public Club(int centerPointX, int centerPointY, Context context, boolean isUsedInLogo) {
        this.centerPointX = centerPointX;
        this.centerPointY = centerPointY;
        this.context = context;
        this.isUsedInLogo = isUsedInLogo;
    }

    /**
     * Get center x, center y and radius of the circle at the left for the given height
     * of the rectangle that contains the club. Shrunk in landscape unless used in the logo.
     */
    public int[] getCircleLeftWithMaxSize(int height) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isUsedInLogo) {
            // Integer division truncates at each step. Height 120 gives radius 20, a center 20
            // left of the club center and 15 below it.
            int[] coordinates = {centerPointX - height / 3 / 2, centerPointY + height / 8, height / 3 / 2};
            return coordinates;
        } else {
            // Landscape shrinks the height to 80% before the same formula, so 120 becomes 96, the
            // radius 16 and the offsets 16 and 12.
            height = (int) (height * 0.8);
            int[] coordinates = {centerPointX - height / 3 / 2, centerPointY + height / 8, height / 3 / 2};
            return coordinates;
        }

    }

    /**
     * Get center x, center y and radius of the circle at the right for the given height
     * of the rectangle that contains the club. Shrunk in landscape unless used in the logo.
     */
    public int[] getCircleRightMaxSize(int height) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isUsedInLogo) {
            int[] coordinates = {centerPointX + height / 3 / 2, centerPointY + height / 8, height / 3 / 2};
            return coordinates;
        } else {
            height = (int) (height * 0.8);
            int[] coordinates  = {centerPointX + height / 3 / 2, centerPointY + height / 8, height / 3 / 2};
            return coordinates;
        }
    }

    /**
     * Get center x, center y and radius of the circle at the top for the given height
     * of the rectangle that contains the club. Shrunk in landscape unless used in the logo.
     */
    public int[] getCircleTopWithMaxSize(int height) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || isUsedInLogo) {
            // The top circle sits height/8 above the center, while the side circles sit height/8
            // below it.
            int[] coordinates =  {centerPointX, centerPointY - height / 8, height / 3 / 2};
            return coordinates;
        } else {
            height = (int) (height * 0.8);
            int[] coordinates =  {centerPointX, centerPointY - height / 8, height / 3 / 2};
            return coordinates;
        }
    }

    /**
     * Get center x, center y and radius of the circle in the middle for the given height
     * of the rectangle that contains the club.
     */
    public int[] getCircleMidWithMaxSize(int height) {
        // Radius height/9, the same in both orientations. Height 120 gives 13.
        int[] coordinates ={centerPointX, centerPointY, height / 3 / 3};
        return coordinates;
    }

    /**
     * Get the path for the stipe, sized by the center point.
     */
    public Path getStipePath() {
        Path path = new Path();
        // Sized by the center coordinates, not by a height. For center (100, 240) the apex is at
        // (100, 260) and the base runs from x 90 to 110 at y 336.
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
        // A new Paint is built on every call.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);    // set the join to round

        return paint;
    }
}
