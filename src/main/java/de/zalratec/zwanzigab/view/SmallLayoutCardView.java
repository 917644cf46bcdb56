/*
 * Draws one playing card: a creme rounded rectangle with a dark gray outline, a suit symbol chosen
 * from the card's suit, and the card's value written twice by ValueWriter at its north and south
 * positions. onMeasure records the spec sizes that onDraw uses for every coordinate, so a measure
 * pass must run before drawing. The card comes from the ParticipantCard passed in or set later.
 * The attribute-based constructor builds a fixed ace of diamonds so the view has something to draw
 * when inflated from a layout. All touch events are consumed without any action.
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
import de.zalratec.zwanzigab.view.suites.Club;
import de.zalratec.zwanzigab.view.suites.Diamond;
import de.zalratec.zwanzigab.view.suites.Heart;
import de.zalratec.zwanzigab.view.suites.Spade;

public class SmallLayoutCardView extends View {

    // Constants
    public static final int MARGIN = 15;
    public static final int CARD_OUTLINE = 5;

    // Data
    Context context;
    ParticipantCard participantCard;


    // calculated graphical positions
    int parentWidth;
    int parentHeight;


    /**
     * participantCard must hold a card deck card with a card before the first draw, since onDraw
     * follows that chain without checks.
     */
    public SmallLayoutCardView(Context context, ParticipantCard participantCard) {
        super(context);
        this.context = context;
        this.participantCard = participantCard;
    }

    public SmallLayoutCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // create a test card
        participantCard = new ParticipantCard();
        final Card card = new Card();
        card.setId(Long.valueOf(1));
        card.setSuite(Suite.DIAMONDS.name());
        card.setValue(Value.ACE.name());
        CardDeckCard cardDeckCard = new CardDeckCard();
        cardDeckCard.setId(1L);
        cardDeckCard.setCard(card);
        participantCard.setCardDeckCard(cardDeckCard);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are stored rather than the measured dimensions, so the card fills
        // whatever size the parent offers.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int parentxCenter = parentWidth / 2;
        int parentyCenter = parentHeight / 2;

        // Paint.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.light_white_creme));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // The card is inset by the outline width. The 5 px stroke is centered on this edge, so
        // half of it lies between the rect and the view border and none is clipped.
        RectF rect = new RectF(
                CARD_OUTLINE,
                CARD_OUTLINE,
                parentWidth - CARD_OUTLINE,
                parentHeight - CARD_OUTLINE
        );

        // Card
        canvas.drawRoundRect(rect, 10, 10, paint);

        // The same paint is reused after the fill, switched to stroke-only, to draw the outline on
        // top of the filled shape.
        paint.setStrokeWidth(CARD_OUTLINE);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 10, 10, paint);

        // Draw the symbol
        if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.DIAMONDS) {
            Diamond diamond = new Diamond(parentxCenter, parentyCenter);
            // The diamond's size argument is a sixth of the height; for a height of 300 that is
            // 50.
            canvas.drawPath(diamond.getPathWithMaxSize(parentHeight / 6), diamond.getPaint());
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.HEARTS) {
            float x = canvas.getWidth() / 2;
            // The heart sits below center by a third of the half-height, using integer division.
            // For a height of 300 it is at y = 150 + 50 = 200.
            float y = parentyCenter + parentyCenter / 3;

            final Heart heart = new Heart((int) x, (int) y);
            // The canvas is rotated about the symbol's anchor before drawing and rotated back
            // afterwards, so the value text drawn later is not tilted.
            canvas.rotate(45, x, y);
            canvas.drawPath(heart.getPathWithMaxSize(parentHeight / 5), heart.getPaint());
            canvas.rotate(-45, x, y);
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.CLUBS) {
            final Club club = new Club(parentxCenter, parentyCenter, context, false);
            // Each returned array is read as center x, center y and radius for one circle, and
            // each call gets half the height as its size argument. This draws four circles and
            // then the stem path.
            int circleLeft[] = club.getCircleLeftWithMaxSize(parentHeight / 2);
            canvas.drawCircle(circleLeft[0], circleLeft[1], circleLeft[2], club.getPaint());
            int circleRight[] = club.getCircleRightMaxSize(parentHeight / 2);
            canvas.drawCircle(circleRight[0], circleRight[1], circleRight[2], club.getPaint());
            int circleTop[] = club.getCircleTopWithMaxSize(parentHeight / 2);
            canvas.drawCircle(circleTop[0], circleTop[1], circleTop[2], club.getPaint());
            int circleMid[] = club.getCircleMidWithMaxSize(parentHeight / 2);
            canvas.drawCircle(circleMid[0], circleMid[1], circleMid[2], club.getPaint());
            canvas.drawPath(club.getStipePath(), club.getPaint());
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.SPADES) {
            float x = canvas.getWidth() / 2;
            // For a height of 300 the spade anchor is at y = 150 + 60 = 210.
            float y = (float) (parentyCenter + (parentyCenter / 2.5));

            final Spade spade = new Spade((int) x, (int) y, parentxCenter, parentyCenter);
            canvas.rotate(225, x, y);
            // Only the spade body is drawn rotated; the stem is drawn after the canvas is turned
            // back upright.
            canvas.drawPath(spade.getPath(), spade.getPaint());
            canvas.rotate(-225, x, y);
            canvas.drawPath(spade.getStipePath(), spade.getPaint());
        }

        // Values
        ValueWriter valueWriter = new ValueWriter(getContext(), participantCard.getCardDeckCard().getCard().getValueEnum(), parentxCenter, parentyCenter);
        canvas.drawText(valueWriter.getTextValue(), valueWriter.getTextStartNorth()[0], valueWriter.getTextStartNorth()[1], valueWriter.getPaint());
        canvas.drawText(valueWriter.getTextValue(), valueWriter.getTextStartSouth()[0], valueWriter.getTextStartSouth()[1], valueWriter.getPaint());
    }


    public ParticipantCard getParticipantCard() {
        return participantCard;
    }

    public void setParticipantCard(ParticipantCard participantCard) {
        this.participantCard = participantCard;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true handles every touch here, so no touch is passed on to the parent.
        return true;
    }
}
