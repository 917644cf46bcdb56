/*
 * Custom view that draws one card suite symbol centred in its area. onMeasure stores the size
 * offered by the parent, and onDraw derives every position and size from it. Each draw builds a
 * fresh Diamond, Heart, Club or Spade object and takes its path and paint. The XML constructor
 * always shows hearts, the other takes the suite, and a null suite draws nothing.
 */
package de.zalratec.zwanzigab.view.suites;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.model.Suite;

/**
 * View that draws the symbol of a suite.
 *
 */

public class HeartsBlindView extends View {

    Context context;
    Suite suite;

    public HeartsBlindView(Context context, Suite suite) {
        super(context);
        this.context = context;
        this.suite = suite;
    }

    public HeartsBlindView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.suite = Suite.HEARTS;
    }

    /**
     * Raw sizes from the measure specs, not the final measured size; they stay 0 until onMeasure
     * has run.
     */
    int parentWidth;
    int parentHeight;

    /**
     * get size of the parent for this drawable.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * draw on the canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int centerWidth = parentWidth / 2;
        int centerHeight = parentHeight / 2;
        if(suite == Suite.DIAMONDS) {
            Diamond diamond = new Diamond(centerWidth, centerHeight);
            // The half-height is a fifth of the parent height: at 500 px the diamond spans y 150
            // to 350 around a centre of 250, with half-width 100 / 1.5 ≈ 66.
            Path path = diamond.getPathWithMaxSize(parentHeight / 5);
            Paint paint = diamond.getPaint();
            canvas.drawPath(path,paint);
        } else if(suite == Suite.HEARTS) {
            float teta = 45;
            float x = canvas.getWidth()/2;
            // Uses integer division: centerHeight 250 gives y = 250 + 83 = 333, a pivot below the
            // centre.
            float y = centerHeight + centerHeight / 3;

            Heart heart = new Heart((int)x,(int)y);
            // Heart builds its outline unrotated, so it is turned 45 degrees about the pivot here;
            // the reverse rotate afterwards restores the canvas.
            canvas.rotate(teta,x, y);
            canvas.drawPath(heart.getPathWithMaxSize(parentHeight / 5),heart.getPaint());
            canvas.rotate(-teta,x, y);
        } else if(suite == Suite.CLUBS) {
            Club club = new Club(centerWidth, centerHeight, context, false);
            // For each lobe, Club halves this value again to get the radius: parentHeight 600
            // passes 300, giving radius 50 with the left lobe at (cx - 50, cy + 37). In landscape,
            // Club first scales 300 down to 240.
            int[] circleLeft = club.getCircleLeftWithMaxSize(parentHeight / 2);
            canvas.drawCircle(circleLeft[0], circleLeft[1], circleLeft[2],club.getPaint());
            int[] circleRight = club.getCircleRightMaxSize(parentHeight / 2);
            canvas.drawCircle(circleRight[0], circleRight[1], circleRight[2],club.getPaint());
            int[] circleTop = club.getCircleTopWithMaxSize(parentHeight / 2);
            canvas.drawCircle(circleTop[0], circleTop[1], circleTop[2],club.getPaint());
            int[] circleMid = club.getCircleMidWithMaxSize(parentHeight / 2);
            canvas.drawCircle(circleMid[0], circleMid[1], circleMid[2],club.getPaint());
            canvas.drawPath(club.getStipePath(),club.getPaint());
        } else if(suite == Suite.SPADES) {
            float teta = 225;
            float x = canvas.getWidth()/2;
            // centerHeight 250 gives y = 350; Spade then sets its length to 350 / 4 = 87 and
            // shifts its own anchor by 130.
            float y = (float)(centerHeight + (double)centerHeight / 2.5);

            Spade spade = new Spade((int)x,(int)y, centerWidth, centerHeight);
            canvas.rotate(teta,x, y);
            canvas.drawPath(spade.getPath(),spade.getPaint());
            canvas.rotate(-teta,x, y);
            // The stem is drawn after the rotation is undone, so only the head is turned.
            canvas.drawPath(spade.getStipePath(),spade.getPaint());
        }
    }
}
