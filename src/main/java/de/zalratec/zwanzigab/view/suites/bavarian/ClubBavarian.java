/*
 * Draws the Bavarian-deck club (acorn) symbol as layered fills around a centre point.
 * drawClubBavarian derives one size unit from the view height and passes it to each geometry
 * method. It then draws the results in a fixed order, so that later fills cover earlier ones. Each
 * geometry method builds a fresh Path or RectF from the centre fields. Each paint method builds a
 * new Paint with a resource colour.
 */
package de.zalratec.zwanzigab.view.suites.bavarian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import de.zalratec.zwanzigab.R;

public class ClubBavarian {

    Context context;
    int length;
    int x;
    int y;
    int centerPointX;
    int centerPointY;


    public ClubBavarian(Context context, int x, int y, int centerPointX, int centerPointY) {
        // For y = 40 this gives a length of 10 and a stored x and y offset by 15; the drawing
        // methods below read only centerPointX and centerPointY.
        this.length = y / 4;
        this.x = x + length + length / 2;
        this.y = y + length + length / 2;
        this.centerPointX = centerPointX;
        this.centerPointY = centerPointY;
        this.context = context;
    }

    /**
     * length is a sixth of the height, e.g. 600 gives 300 / 3 = 100, and every part below scales
     * with it. Drawing order matters: the two half-ellipses form the cup, the rectangles and top
     * cap paint over it, then the stripe and the stem.
     */
    public void drawClubBavarian(Canvas canvas, int parentHeight) {
        int centerPointY = parentHeight / 2;
        int length = centerPointY / 3;
        int derivation = centerPointY / 14;
        canvas.drawPath(getPathDownsideArc(length), getPaint());

        canvas.drawPath(getPathUpsideArc(length), getPaint());

        canvas.drawRect(getLeftRect(length), getPaintLeftRect());
        canvas.drawRect(getRightRect(length), getPaintRightRect());


        canvas.drawPath(getPathTopLeftArc(length), getPaintLeftRect());

        canvas.drawRoundRect(getMiddleStripe(length), length, length, getPaintMidStripe());

        canvas.drawPath(getStipePath(length), getPaint());
    }

    /**
     * The oval spans centre x ±75 and centre y -19 to +100 for a length of 100. Sweeping 0 to 180
     * degrees clockwise from three o'clock gives its lower half, and the fill closes the open arc
     * into a half-ellipse.
     */
    public Path getPathDownsideArc(int length) {
        Path pathLeft = new Path();
        pathLeft.addArc(
                new RectF(centerPointX - length + length / 4,
                        centerPointY - (length / 7) - 5,
                        centerPointX + length - length / 4,
                        centerPointY + length),
                0,
                180

        );

        return pathLeft;
    }

    /**
     * The negative sweep runs counter-clockwise through twelve o'clock, so this is the upper half
     * of a slightly shifted oval.
     */
    public Path getPathUpsideArc(int length) {
        Path pathLeft = new Path();
        pathLeft.addArc(
                new RectF(centerPointX - length + length / 4,
                        centerPointY - (length / 10),
                        centerPointX + length - length / 4,
                        centerPointY + length - 5),
                0,
                -180

        );

        return pathLeft;
    }

    public RectF getLeftRect(int length) {

        // The length divided by 2.5 is floating-point; for 100 this spans centre x ±40 and centre
        // y -66.7 to +25.
        return new RectF(
                (float) (centerPointX - (length / 2.5)),
                (float) (centerPointY - (length / 1.5)),
                (float) (centerPointX + (length / 2.5)),
                centerPointY + length / 4
        );
    }

    /**
     * Covers only the right half of the left rectangle; it is drawn after it in a darker colour,
     * giving a two-tone body.
     */
    public RectF getRightRect(int length) {

        return new RectF(
                (float) centerPointX,
                (float) (centerPointY - (length / 1.5)),
                (float) (centerPointX + (length / 2.5)),
                centerPointY + length / 4
        );
    }


    public Path getPathTopLeftArc(int length) {
        Path pathLeft = new Path();

        // The oval's vertical middle, (−100 + −33)/2 ≈ −66.5 for a length of 100, lines up with
        // the rectangle's top edge at −66.7. The upper half therefore caps the body with a dome.
        pathLeft.addArc(
                new RectF(
                        (float) (centerPointX - (length / 2.5)),
                        (float) (centerPointY - (length)),
                        (float) (centerPointX + (length / 2.5)),
                        centerPointY - (length / 3)
                ),
                0,
                -180

        );

        return pathLeft;
    }

    public Path getPathTopRightArc(int length) {
        Path pathLeft = new Path();

        pathLeft.addArc(
                new RectF(
                        (float) (centerPointX - (length / 2.5)),
                        (float) (centerPointY - (length)),
                        (float) (centerPointX + (length / 2.5)),
                        centerPointY - (length / 3)
                ),
                0,
                -180

        );

        return pathLeft;
    }

    public RectF getMiddleStripe(int length) {
        // Integer division: for a length of 100 the band is 100 wide and 20 high, from centre y
        // +25 to +45.
        return new RectF(
                centerPointX - length / 2,
                centerPointY + length / 4,
                centerPointX + length / 2,
                centerPointY + length / 4 + length / 5
        );
    }

    public Path getStipePath(int length) {
        // The stem hangs left of and below the centre; for a length of 100 it sits at (cx−40,
        // cy+110) with radii 33 and 50.
        Point center = new Point((int) (centerPointX - (length / 2.5)), (int) (centerPointY + (length * 1.1)));
        int smallerRadius = length / 3;
        int biggerRadius = length / 2;

        // left arc
        RectF outerR = new RectF(center.x - biggerRadius, center.y - biggerRadius, center.x + biggerRadius, center.y + biggerRadius);
        RectF innerR = new RectF(center.x - smallerRadius, center.y - smallerRadius, center.x + smallerRadius, center.y + smallerRadius);

        Path pathLeft = new Path();
        // The outer arc runs clockwise from −60 to 30 degrees and the inner one back from 30 to
        // −60. Closing joins them into a 90-degree slice of a ring.
        pathLeft.arcTo(outerR, -60, 90);
        pathLeft.arcTo(innerR, 30, -90);
        pathLeft.close();

        return pathLeft;
    }

    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        // A new Paint is built on each call, so changing one returned paint affects only that
        // draw.
        paint.setColor(context.getResources().getColor(R.color.spades_light));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintLeftRect() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.schell_dark));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintRightRect() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.club_dark));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintMidStripe() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }
}
