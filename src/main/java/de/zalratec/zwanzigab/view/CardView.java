/*
 * Draws one face-up card: a cream rounded rectangle with a dark gray outline, the suit symbol of
 * the held ParticipantCard in the middle, and its value written near the top and again near the
 * bottom. On each draw, the suit enum picks the symbol and the Bavarian deck preference chooses
 * between the Bavarian and standard shape classes. Those classes receive the view's center or a
 * pivot point, plus a size derived from the height. onMeasure takes the size, and the view
 * consumes all touch events.
 */
package de.zalratec.zwanzigab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dao.model.Card;
import dao.model.CardDeckCard;
import dao.model.ParticipantCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.model.Value;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.suites.Club;
import de.zalratec.zwanzigab.view.suites.Diamond;
import de.zalratec.zwanzigab.view.suites.Heart;
import de.zalratec.zwanzigab.view.suites.Spade;
import de.zalratec.zwanzigab.view.suites.bavarian.ClubBavarian;
import de.zalratec.zwanzigab.view.suites.bavarian.DiamondBavarian;
import de.zalratec.zwanzigab.view.suites.bavarian.HeartBavarian;
import de.zalratec.zwanzigab.view.suites.bavarian.SpadeBavarian;

/**
 * Draws a face-up card with its suite symbol and value.
 */
public class CardView extends View {
    public static final int CARD_OUTLINE = 5;
    public static final int MARGIN = 15;
    Context context;
    int parentWidth;
    int parentHeight;
    /**
     * This must hold a card deck card with its card set before the first draw, because onDraw
     * follows that chain for the suit and the value.
     */
    ParticipantCard participantCard;
    Preferences preferences;


    /**
     * participantCard is used as given, so a null here makes onDraw fail at its first dereference.
     */
    public CardView(Context context, ParticipantCard participantCard) {
        super(context);
        this.context = context;
        this.preferences = new Preferences(context);
        this.participantCard = participantCard;
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.preferences = new Preferences(context);

        //Some initial meaningless card
        this.participantCard = new ParticipantCard();
        Card card = new Card();
        card.setId(1L);
        card.setSuite(Suite.SPADES.name());
        card.setValue(Value.ACE.name());
        CardDeckCard cardDeckCard = new CardDeckCard();
        cardDeckCard.setId(1L);
        cardDeckCard.setCard(card);
        participantCard.setCardDeckCard(cardDeckCard);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        int halfWidth = parentWidth / 2;
        int halfHeight = parentHeight / 2;

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setColor(getResources().getColor(R.color.light_white_creme));

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        //Draw rounded rectangle
        final RectF outerRect = new RectF(CARD_OUTLINE, CARD_OUTLINE, parentWidth - CARD_OUTLINE, parentHeight - CARD_OUTLINE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

        // Draw rectangle width border
        paint.setStrokeWidth(CARD_OUTLINE);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(outerRect, 50, 50, paint);

        // The preference is read on every draw, so toggling the Bavarian deck takes effect at the
        // next redraw; a suit matching none of the four branches draws only the background and the
        // value.
        if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.DIAMONDS) {
            if (preferences.isBavarianDeckOn()) {
                DiamondBavarian diamond = new DiamondBavarian(halfWidth, halfHeight, context, false);
                diamond.drawBavarianDiamond(canvas, parentHeight);
            } else {
                Diamond diamond = new Diamond(halfWidth, halfHeight);
                // The standard diamond is limited to a fifth of the view height, so a 300 pixel
                // card gets a size of 60 around the center.
                canvas.drawPath(diamond.getPathWithMaxSize(parentHeight / 5), diamond.getPaint());
            }
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.HEARTS) {
            // The heart pivot sits a third of the half height below the center, using integer
            // division; for a 300 pixel height that is 150 + 50 = 200.
            float xPivot = (float) (canvas.getWidth() / 2);                             //Central x pivot
            float yPivot = (float) (halfHeight + halfHeight / 3);                       //lower y pivot

            if (preferences.isBavarianDeckOn()) {
                HeartBavarian heart = new HeartBavarian(context, (int) xPivot, (int) yPivot);
                //RED heart
                canvas.rotate(45, xPivot, yPivot);
                canvas.drawPath(heart.getPathWithMaxSize(parentHeight / 5), heart.getPaint());
                canvas.rotate(-45, xPivot, yPivot);
                //Upper right WHITE  quart
                canvas.rotate(45, xPivot, yPivot);
                canvas.drawPath(heart.getPathWithMaxSizeRight(parentHeight / 5), heart.getPaintRightShadow());
                canvas.rotate(-45, xPivot, yPivot);
            } else {
                Heart heart = new Heart((int) xPivot, (int) yPivot);
                canvas.rotate(45, xPivot, yPivot);
                canvas.drawPath(heart.getPathWithMaxSize(parentHeight / 5), heart.getPaint());
                canvas.rotate(-45, xPivot, yPivot);
            }
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.CLUBS) {
            if (preferences.isBavarianDeckOn()) {
                ClubBavarian clubBavarian = new ClubBavarian(context, android.R.attr.x, android.R.attr.y, halfWidth, halfHeight);
                clubBavarian.drawClubBavarian(canvas, parentHeight);
            } else {
                Club club = new Club(halfWidth, halfHeight, context, false);
                // Each array holds x, y and radius for one circle, and all four use half the view
                // height as the size limit; the stem path follows with the same paint.
                int[] circleLeftWithMaxSize = club.getCircleLeftWithMaxSize(parentHeight / 2);
                canvas.drawCircle(circleLeftWithMaxSize[0], circleLeftWithMaxSize[1], circleLeftWithMaxSize[2], club.getPaint());
                int[] circleRightMaxSize = club.getCircleRightMaxSize(parentHeight / 2);
                canvas.drawCircle(circleRightMaxSize[0], circleRightMaxSize[1], circleRightMaxSize[2], club.getPaint());
                int[] circleTopWithMaxSize = club.getCircleTopWithMaxSize(parentHeight / 2);
                canvas.drawCircle(circleTopWithMaxSize[0], circleTopWithMaxSize[1], circleTopWithMaxSize[2], club.getPaint());
                int[] circleMidWithMaxSize = club.getCircleMidWithMaxSize(parentHeight / 2);
                canvas.drawCircle(circleMidWithMaxSize[0], circleMidWithMaxSize[1], circleMidWithMaxSize[2], club.getPaint());
                canvas.drawPath(club.getStipePath(), club.getPaint());
            }

        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.SPADES) {
            float xPivot = (float) (canvas.getWidth() / 2);                             //Central x pivot
            // The spade pivot uses floating division: for a 300 pixel height, 150 + 150 / 2.5 =
            // 210.
            float yPivot = (float) (halfHeight + (halfHeight / 2.5));                   //lower y pivot
            if (preferences.isBavarianDeckOn()) {
                SpadeBavarian spade = new SpadeBavarian(context, (int) xPivot, (int) yPivot, halfWidth, halfHeight);
                spade.drawSpadeBavarian(canvas, parentHeight, (int) xPivot, (int) yPivot);
            } else {
                Spade spade = new Spade((int) xPivot, (int) yPivot, halfWidth, halfHeight);
                // The spade body is drawn rotated 225 degrees about the pivot, and the rotation is
                // removed before the stem is drawn unrotated.
                canvas.rotate(225, xPivot, yPivot);
                canvas.drawPath(spade.getPath(), spade.getPaint());
                canvas.rotate(-225, xPivot, yPivot);
                canvas.drawPath(spade.getStipePath(), spade.getPaint());
            }
        }

        //Value
        ValueWriter valueWriter = new ValueWriter(this.getContext(), participantCard.getCardDeckCard().getCard().getValueEnum(), halfWidth, halfHeight);
        //Northern position of character
        canvas.drawText(valueWriter.getTextValue(), valueWriter.getTextStartNorth()[0]
                , valueWriter.getTextStartNorth()[1]
                , valueWriter.getPaint());
        //Southern position of character
        canvas.drawText(valueWriter.getTextValue(), valueWriter.getTextStartSouth()[0]
                , valueWriter.getTextStartSouth()[1]
                , valueWriter.getPaint());


    }

    /**
     * Returning true without calling super keeps every touch in this view and skips the default
     * View click handling, so a click listener set on it is not fired by touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Consume all touch events
        return true;
    }

    public ParticipantCard getParticipantCard() {
        return participantCard;
    }

    /**
     * This does not call invalidate, so the new card shows only after the caller invalidates the
     * view or it is redrawn for another reason.
     */
    public void setParticipantCard(ParticipantCard participantCard) {
        this.participantCard = participantCard;
    }
}
