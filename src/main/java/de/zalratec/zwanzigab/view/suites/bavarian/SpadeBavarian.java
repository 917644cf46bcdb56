/*
 * Draws the Bavarian deck's spade symbol on a canvas as a leaf with a crescent stem. The leaf is a
 * square body with two half-circle lobes. The constructor derives a lobe length and an offset
 * origin from the given bounds. The path builders turn those values into Path objects, and
 * drawSpadeBavarian paints them in order, rotating the canvas around a pivot only for the leaf
 * parts.
 */
package de.zalratec.zwanzigab.view.suites.bavarian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import de.zalratec.zwanzigab.R;

public class SpadeBavarian {
	
	int x, y;
	/**
	 * Lobe size in pixels. The constructor sets it to a quarter of the y it receives, and
	 * getPathWithMaxSize overwrites it.
	 */
	int length;
	int centerPointX, centerPointY;

	Context context;

	public SpadeBavarian(Context context, int x, int y, int centerPointX, int centerPointY) {
		// Example: y = 80 gives length 20 and moves the origin by 30 (1.5 × length), so this.y
		// becomes 110; x moves by the same 30.
		this.length = y / 4;
		this.x = x + length + length / 2;
		this.y = y + length + length / 2;
		this.centerPointX = centerPointX;
		this.centerPointY = centerPointY;
		this.context = context;
	}

	public void drawSpadeBavarian(Canvas canvas, int parentHeight, int pivotX, int pivotY) {
	
		Path spadeStemPath = getStipePath((parentHeight / 2) / 3);
		canvas.drawPath(spadeStemPath, getPaintRight());

		// The leaf and its highlight are drawn on a canvas rotated 225 degrees around the pivot,
		// and the canvas is rotated back right after. The stem and any later drawing stay
		// unrotated. The dark leaf goes first so the light lobe covers it.
		canvas.rotate(+225, pivotX, pivotY);
		canvas.drawPath(getPath(), getPaint());
		canvas.rotate(-225, pivotX, pivotY);

		canvas.rotate(+225, pivotX, pivotY);
		canvas.drawPath(getPathRight(), getPaintRight());
		canvas.rotate(-225, pivotX, pivotY);

	}

	public Path getPath() {
		Path path = new Path();
		path.moveTo(x, y);
		path.lineTo(x - length, y);
		// Half-circle of radius length/2 that starts at the current point (x - length, y) and runs
		// clockwise over the left side to (x - length, y - length), forming the left lobe.
		path.arcTo(new RectF(x - length - length / 2, y - length, x - length / 2, y), 90, 180);
		// Top lobe from (x - length, y - length) over the top to (x, y - length). The closing line
		// back to (x, y) completes the square body.
		path.arcTo(new RectF(x - length, y - length - length / 2, x, y - length / 2), 180, 180);
		path.lineTo(x, y);
		path.close();
		return path;
	}

	public Path getPathRight() {
		Path path = new Path();

		// Only the top lobe, closed with a straight edge through (x, y), which forms the light
		// half.
		path.arcTo(new RectF(x - length, y - length - length / 2, x, y - length / 2), 180, 180);
		path.lineTo(x, y);

		path.close();
		return path;
	}

	public Path getPathWithMaxSize(int size) {
		// This overwrites the length field, so later getPath and getPathRight calls also use this
		// size.
		length = size;
		Path path = new Path();
		path.moveTo(x, y);
		path.lineTo(x - length, y);
		path.arcTo(new RectF(x - length - length / 2, y - length, x - length / 2, y), 90, 180);
		path.arcTo(new RectF(x - length, y - length - length / 2, x, y - length / 2), 180, 180);
		path.lineTo(x, y);
		path.close();
		return path;
	}

	public Path getStipePath(int size) {
		// Example: size 20 puts the center 8 left of and 10 below the center point, with radii 10
		// and 6.
		int x = (int) (centerPointX - size / 2.5);
		int y = centerPointY + size / 2;
		Point center = new Point(x, y);
		Path path = new Path();
		int radius = size / 2;

		int stemSmallRadius = size / 3;

		RectF bigCircle = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
		RectF smallCircle = new RectF(center.x - stemSmallRadius, center.y - stemSmallRadius, center.x
				+ stemSmallRadius, center.y + stemSmallRadius);

		// The outer arc runs from -30 to 90 degrees and the inner arc runs back from 90 to -30, so
		// the two edges enclose a crescent-shaped stem.
		path.arcTo(bigCircle, -30, 120);

		path.arcTo(smallCircle, 90, -120);

		path.close();

		return path;
	}

	public Paint getPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);

		paint.setColor(context.getResources().getColor(R.color.spades_dark));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round
		return paint;
	}
	public Paint getPaintRight() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);

		paint.setColor(context.getResources().getColor(R.color.spades_light));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND); // set the join to round
		return paint;
	}
}
