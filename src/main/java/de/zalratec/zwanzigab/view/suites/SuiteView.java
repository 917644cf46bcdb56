/*
 * Draws a single playing-card suit symbol centred in the view, in either a French-deck or a
 * Bavarian-deck style. onMeasure stores the size offered by the parent, and onDraw derives a
 * centre and a size from it. onDraw then picks a shape class by the suite and the deck flag and
 * paints that shape onto the canvas. setSuite swaps the symbol and forces a redraw. The deck flag
 * comes from Preferences in the programmatic constructor, or from requestBavarianDeck and
 * requestFrenchDeck.
 */
package de.zalratec.zwanzigab.view.suites;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.suites.bavarian.ClubBavarian;
import de.zalratec.zwanzigab.view.suites.bavarian.DiamondBavarian;
import de.zalratec.zwanzigab.view.suites.bavarian.HeartBavarian;
import de.zalratec.zwanzigab.view.suites.bavarian.SpadeBavarian;

public class SuiteView extends View {
    public static final String TAG = "SuiteViewTag";
    /**
     * Which symbol onDraw paints; if none of the four branches matches, nothing is drawn.
     */
    Suite suite;
    /**
     * Sizes taken from the measure specs in onMeasure; onDraw derives every centre and shape size
     * from these, so they are 0 until the first measure pass.
     */
    int parentWidth;
    int parentHeight;
    /**
     * Selects the Bavarian drawers when true and the French shapes when false; it is read on every
     * onDraw.
     */
    boolean isBavarianCardDeck = false;
    Context context;
    /**
     * Set only by the Context-plus-Suite constructor and left null when the view is inflated from
     * XML.
     */
    Preferences preferences;

    /**
     * Layout-inflation constructor: defaults to hearts and keeps the French deck, because the
     * preference is not read on this path.
     */
    public SuiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        suite = Suite.HEARTS;
    }

    /**
     * Programmatic constructor that reads the deck choice from Preferences once, at construction
     * time.
     */
    public SuiteView(Context context, Suite suite) {
        super(context);
        this.context = context;
        preferences = new Preferences(context);
        this.isBavarianCardDeck = preferences.isBavarianDeckOn();
        this.suite = suite;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getSize returns the spec's size whatever the mode, so an UNSPECIFIED spec can give 0 and
        // collapse the drawing to the top-left corner.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Neither deck setter calls invalidate, so the new style appears only on the next redraw, for
     * example after setSuite.
     */
    public void requestBavarianDeck() {
        isBavarianCardDeck = true;
    }

    public void requestFrenchDeck() {
        isBavarianCardDeck = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer halves, e.g. a 300x600 area gives a centre of (150, 300).
        int centerPointX = parentWidth / 2;
        int centerPointY = parentHeight / 2;


        if (suite == Suite.DIAMONDS) {
            if (isBavarianCardDeck) {
                DiamondBavarian diamondBavarian = new DiamondBavarian(centerPointX, centerPointY, context, false);
                diamondBavarian.drawBavarianDiamond(canvas, parentHeight);
            } else {
                Diamond diamond = new Diamond(centerPointX, centerPointY);
                canvas.drawPath(diamond.getPathWithMaxSize(parentHeight/5), diamond.getPaint());
            }
        } else if (suite == Suite.HEARTS) {
            // pivot point lies in the view, below the vertical middle
            float centerPointHeartX = canvas.getWidth() / 2;
            // The pivot sits a third of the half-height below the middle, e.g. 300 + 300/3 = 400
            // for a height of 600; the shape size passed below is parentHeight / 5 = 120.
            float centerPointHeartY = centerPointY + centerPointY / 3;

            if (isBavarianCardDeck) {

                HeartBavarian heartBavarianLeft = new HeartBavarian(context, (int) centerPointHeartX, (int) centerPointHeartY);
                // Each rotation is undone with the opposite angle right after its draw, so later
                // draws and the next symbol start from an unrotated canvas.
                canvas.rotate(45, centerPointHeartX, centerPointHeartY);
                canvas.drawPath(
                        heartBavarianLeft.getPathWithMaxSize(parentHeight / 5),
                        heartBavarianLeft.getPaint()
                );
                canvas.rotate(-45, centerPointHeartX, centerPointHeartY);

                // The darker right-hand part is drawn second, at the same 45-degree rotation, so
                // it paints over the light main path.
                canvas.rotate(45, centerPointHeartX, centerPointHeartY);
                canvas.drawPath(
                        heartBavarianLeft.getPathWithMaxSizeRight(parentHeight / 5),
                        heartBavarianLeft.getPaintRightShadow()
                );
                canvas.rotate(-45, centerPointHeartX, centerPointHeartY);

            } else {

                Heart heart = new Heart((int) centerPointHeartX, (int) centerPointHeartY);
                canvas.rotate(45, centerPointHeartX, centerPointHeartY);
                canvas.drawPath(
                        heart.getPathWithMaxSize(parentHeight / 5),
                        heart.getPaint()
                );
                canvas.rotate(-45, centerPointHeartX, centerPointHeartY);

            }


        } else if (suite == Suite.CLUBS) {
            if (isBavarianCardDeck) {
                // The platform attribute constants android.R.attr.x and android.R.attr.y go in as
                // x and y; the drawing code in ClubBavarian positions everything from the two
                // centre arguments.
                ClubBavarian clubBavarian = new ClubBavarian(context, android.R.attr.x, android.R.attr.y, centerPointX, centerPointY);
                clubBavarian.drawClubBavarian(canvas, parentHeight);
            } else {
                Club club = new Club(centerPointX, centerPointY, context, false);
                // Each call returns {centreX, centreY, radius} for one lobe circle, sized from
                // half the view height.
                int[] circleLeftParts = club.getCircleLeftWithMaxSize(parentHeight / 2);
                canvas.drawCircle(
                        circleLeftParts[0],
                        circleLeftParts[1],
                        circleLeftParts[2],
                        club.getPaint()
                );
                int[] circleRightParts = club.getCircleRightMaxSize(parentHeight / 2);
                canvas.drawCircle(
                        circleRightParts[0],
                        circleRightParts[1],
                        circleRightParts[2],
                        club.getPaint()
                );

                int[] circleTopParts = club.getCircleTopWithMaxSize(parentHeight / 2);
                canvas.drawCircle(
                        circleTopParts[0],
                        circleTopParts[1],
                        circleTopParts[2],
                        club.getPaint()
                );

                int[] circleMidParts = club.getCircleMidWithMaxSize(parentHeight / 2);
                canvas.drawCircle(
                        circleMidParts[0],
                        circleMidParts[1],
                        circleMidParts[2],
                        club.getPaint()
                );

                canvas.drawPath(club.getStipePath(), club.getPaint());
            }


        } else if (suite == Suite.SPADES) {
            float rotateX = canvas.getWidth() / 2;
            // The pivot for the spade lies below the middle by the half-height divided by 2.5,
            // e.g. 300 + 120 = 420 for a height of 600.
            float rotateY = (float) (centerPointY + (centerPointY / 2.5));
            if (isBavarianCardDeck) {
                SpadeBavarian spadeBavarian = new SpadeBavarian(context, (int) rotateX, (int) rotateY, centerPointX, centerPointY);
                spadeBavarian.drawSpadeBavarian(canvas, parentHeight, (int) rotateX, (int) rotateY);
            } else {
                Spade spade = new Spade((int) rotateX, (int) rotateY, centerPointX, centerPointY);
                // The body path is drawn turned by 225 degrees around the pivot and then turned
                // back.
                canvas.rotate(225, rotateX, rotateY);
                canvas.drawPath(spade.getPath(), spade.getPaint());
                canvas.rotate(-225, rotateX, rotateY);
                // The stem is drawn after the rotation is undone, so it stays upright.
                canvas.drawPath(spade.getStipePath(), spade.getPaint());
            }
        }

    }

    /**
     * invalidate schedules onDraw so that the new suite appears.
     */
    public void setSuite(Suite suite) {
        this.suite = suite;
        invalidate();
    }
}
