package de.zalratec.zwanzigab.view.suites.bavarian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import de.zalratec.zwanzigab.R;

/**
 * Draws the Bavarian-deck bells symbol from circles, arcs and rounded rectangles around a centre
 * point. drawBavarianDiamond derives a size unit and a smaller unit from the view height and
 * passes them to the geometry methods. The canvas is rotated around two pivots for the shading
 * half and the leaf fan. Each rotation is reversed at once, so the canvas ends unrotated.
 */
public class DiamondBavarian {
    int centerPointX;
    int centerPointY;
    Context context;
    boolean isUsedInLogo;

    public DiamondBavarian(int centerPointX, int centerPointY, Context context, boolean isUsedInLogo) {
        this.centerPointX = centerPointX;
        this.centerPointY = centerPointY;
        this.context = context;
        this.isUsedInLogo = isUsedInLogo;
    }

    /**
     * For a height of 560: halfHeight 280, length 93 and derivation 20; these numbers are used in
     * the examples below.
     */
    public void drawBavarianDiamond(Canvas canvas, int parentHeight) {
        int halfHeight = parentHeight / 2;
        int length = halfHeight / 3;
        int derivation = halfHeight / 14;

        // BOWL MID
        int[] bowlM = getBigBowl(length);
        canvas.drawCircle(bowlM[0], bowlM[1], bowlM[2], getPaint());

        // Turning the canvas 90 degrees clockwise moves the upper half-disc from getBigBowlDark to
        // the right, shading the right half of the bowl.
        canvas.rotate(90, centerPointX, centerPointY);
        canvas.drawPath(getBigBowlDark(length), getPaintDark());
        canvas.rotate(-90, centerPointX, centerPointY);

        // BOWL TOP
        int[] bowlT = getTopBowl(halfHeight, derivation);
        canvas.drawCircle(bowlT[0], bowlT[1], bowlT[2], getPaintTopCircle());
        // Drawn in the same colour as the top circle, so the two read as one knob on top of the
        // bowl.
        canvas.drawPath(getLineTop(derivation, length), getPaintTopCircle());

        // MIDDLE STRIPE
        canvas.drawRoundRect(getMiddleStripe(length), 7, 7, getPaintMiddleStripe());
        // Only the right half is overlaid in the darker red, matching the bowl's right-side
        // shading.
        canvas.drawRoundRect(getOverlayMiddleStripe(length), 4, 4, getPaintOverlayMiddleStripe());

        // BOTTOM RING
        int[] ring = getBottomRing(length, derivation);
        canvas.drawCircle(ring[0], ring[1], ring[2], getPaintRingBrown(derivation));

        float rotateX = canvas.getWidth() / 2;
        // centerPointY / 3 equals length when the centre is half the view height. For example 280
        // + 93 = 373, which is exactly the bottom edge of each leaf, so the leaves fan out from
        // their base.
        float rotateY = centerPointY + centerPointY / 3;
        // LEAF top
        canvas.drawRoundRect(getGreenLeaf(length, derivation), parentHeight / 2, parentHeight / 2, getPaintGreenLeaf());
        // LEAF top rotated right
        canvas.rotate(30, rotateX, rotateY);
        canvas.drawRoundRect(getGreenLeaf(length, derivation), parentHeight / 2, parentHeight / 2, getPaintGreenLeaf());
        canvas.rotate(-30, rotateX, rotateY);
        // LEAF top rotated left
        canvas.rotate(60, rotateX, rotateY);
        canvas.drawRoundRect(getGreenLeaf(length, derivation), parentHeight / 2, parentHeight / 2, getPaintGreenLeaf());
        canvas.rotate(-60, rotateX, rotateY);
        // LEAF bottom rotated left
        canvas.rotate(-30, rotateX, rotateY);
        canvas.drawRoundRect(getGreenLeaf(length, derivation), parentHeight / 2, parentHeight / 2, getPaintGreenLeaf());
        canvas.rotate(30, rotateX, rotateY);
        // LEAF bottom rotated right
        canvas.rotate(-60, rotateX, rotateY);
        canvas.drawRoundRect(getGreenLeaf(length, derivation), parentHeight / 2, parentHeight / 2, getPaintGreenLeaf());
        canvas.rotate(60, rotateX, rotateY);

        // Middle green "circle"
        int[] bowlB = getBottomBowl(length, derivation);
        // Drawn last so it covers the point where all five leaves meet.
        canvas.drawCircle(bowlB[0], bowlB[1], bowlB[2], getPaintGreenLeaf());
    }

    public int[] getBigBowl(int length) {
        int radius = length;
        return new int[]{centerPointX, centerPointY, radius};
    }

    /**
     * The upper half of the bowl's bounding circle; drawBavarianDiamond rotates it into the right
     * half.
     */
    public Path getBigBowlDark(int length) {
        Path path = new Path();
        path.addArc(
                new RectF(centerPointX - length,
                        centerPointY - length,
                        centerPointX + length,
                        centerPointY + length),
                0,
                -180

        );
        return path;
    }

    /**
     * Traces three sides of a small rectangle below the bowl's top edge (x ±6, y −93 to −73 in the
     * example); the fill closes the fourth side.
     */
    public Path getLineTop(int derivation, int length) {
        Path path = new Path();
        path.moveTo((centerPointX - (derivation / 3)), centerPointY - length);
        path.lineTo((centerPointX - (derivation / 3)), centerPointY - length + derivation);
        path.lineTo((centerPointX + (derivation / 3)), centerPointY - length + derivation);
        path.lineTo((centerPointX + (derivation / 3)), centerPointY - length);
        return path;
    }


    public int[] getTopBowl(int halfHeight, int derivation) {
        int bowlTopRadius = derivation;
        // halfHeight / 3 is the same value as length, so the circle sits 1.5 radii below the
        // bowl's top edge, e.g. centre y −93 + 30 = −63, radius 20.
        return new int[]{centerPointX, centerPointY - (halfHeight / 3) + bowlTopRadius + bowlTopRadius / 2, derivation};
    }

    public RectF getMiddleStripe(int length) {
        // Spans the full bowl width and centre y ±13 for a length of 93.
        return new RectF(
                centerPointX - length,
                centerPointY - (length / 7),
                centerPointX + length,
                centerPointY + (length / 7)
        );
    }

    public RectF getOverlayMiddleStripe(int length) {
        return new RectF(
                centerPointX,
                centerPointY - (length / 7),
                centerPointX + length,
                centerPointY + (length / 7)
        );
    }

    public RectF getGreenLeaf(int length, int derivation) {
        // A thin vertical bar from halfway down the bowl to its bottom edge, e.g. x ±10 and y +46
        // to +93.
        return new RectF(
                centerPointX - derivation / 2,
                centerPointY + length / 2,
                centerPointX + derivation / 2,
                centerPointY + length
        );
    }

    public int[] getBottomBowl(int length, int derivation) {
        // Sits half a radius above the ring centre, e.g. centre y +83 with radius 20.
        return new int[]{centerPointX, centerPointY + length - (derivation / 2), derivation};
    }

    public int[] getBottomRing(int length, int derivation) {
        return new int[]{centerPointX, centerPointY + length, derivation};
    }

    /*
    Paints
     */

    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.schell_light));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintDark() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.schell_dark));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintTopCircle() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintMiddleStripe() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.schell_red_light));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintOverlayMiddleStripe() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.schell_red_dark));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    public Paint getPaintGreenLeaf() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(context.getResources().getColor(R.color.spades_light));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }


    public Paint getPaintRingBrown(int derivation) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The integer division can give 0 when derivation is below 3, which Android draws as a
        // one-pixel hairline.
        paint.setStrokeWidth(derivation / 3);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        // STROKE style draws the ring as an outline rather than a filled disc.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

}
