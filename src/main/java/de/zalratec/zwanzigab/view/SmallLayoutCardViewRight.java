/*
 * Renders a single card face in the same way as SmallLayoutCardView: a filled rounded rectangle
 * with a thick dark outline, the symbol for the card's suit, and the value text placed north and
 * south through ValueWriter. Sizes captured in onMeasure drive every coordinate in onDraw, so a
 * measure pass must come before drawing. The card comes from the constructor or
 * setParticipantCard. The attribute-based constructor supplies a fixed jack of diamonds when the
 * view is inflated from a layout. Every touch is consumed and nothing else happens.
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

public class SmallLayoutCardViewRight extends View {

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
     * onDraw walks from participantCard down to its card with no null checks, so a card must be
     * set before the view is first drawn.
     */
    public SmallLayoutCardViewRight(Context context, ParticipantCard participantCard) {
        super(context);
        this.context = context;
        this.participantCard = participantCard;
    }

    public SmallLayoutCardViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // create a test card
        participantCard = new ParticipantCard();
        final Card card = new Card();
        card.setId(Long.valueOf(1));
        card.setSuite(Suite.DIAMONDS.name());
        card.setValue(Value.JACK.name());
        CardDeckCard cardDeckCard = new CardDeckCard();
        cardDeckCard.setId(1L);
        cardDeckCard.setCard(card);
        participantCard.setCardDeckCard(cardDeckCard);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the sizes offered by the parent's spec rather than the measured result, so the
        // drawing stretches to that space.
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

        // Inset by CARD_OUTLINE so the centered 5 px outline stroke stays inside the view bounds.
        // For 200 by 300, the rect spans 5 to 195 across and 5 to 295 down.
        RectF rect = new RectF(
                CARD_OUTLINE,
                CARD_OUTLINE,
                parentWidth - CARD_OUTLINE,
                parentHeight - CARD_OUTLINE
        );

        // Card
        canvas.drawRoundRect(rect, 10, 10, paint);

        // Reuses the fill paint in stroke mode so the gray border is drawn over the creme fill.
        paint.setStrokeWidth(CARD_OUTLINE);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 10, 10, paint);

        // Draw the symbol
        if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.DIAMONDS) {
            Diamond diamond = new Diamond(parentxCenter, parentyCenter);
            // For a height of 300 the diamond's size argument is 50.
            canvas.drawPath(diamond.getPathWithMaxSize(parentHeight / 6), diamond.getPaint());
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.HEARTS) {
            float x = canvas.getWidth() / 2;
            // The heart anchor is the half-height plus a third of it in integer math, 200 for a
            // height of 300, and its size argument is a fifth of the height.
            float y = parentyCenter + parentyCenter / 3;

            final Heart heart = new Heart((int) x, (int) y);
            // The rotation is undone right after drawing, so later drawing, including the value
            // text, stays upright.
            canvas.rotate(45, x, y);
            canvas.drawPath(heart.getPathWithMaxSize(parentHeight / 5), heart.getPaint());
            canvas.rotate(-45, x, y);
        } else if (participantCard.getCardDeckCard().getCard().getSuiteEnum() == Suite.CLUBS) {
            final Club club = new Club(parentxCenter, parentyCenter, context, false);
            // Every call returns center x, center y and radius for one of the club's four circles,
            // each with half the height as its size argument; the stem path is drawn after them.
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
            // A half-height of 150 divided by 2.5 gives 60, placing the spade anchor at 210.
            float y = (float) (parentyCenter + (parentyCenter / 2.5));

            final Spade spade = new Spade((int) x, (int) y, parentxCenter, parentyCenter);
            // The spade body is drawn turned 225 degrees about its anchor; the canvas is turned
            // back before the stem is drawn.
            canvas.rotate(225, x, y);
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
        // All touch events are consumed here, so they are not passed to the parent.
        return true;
    }
}
