/*
 * Represents one playing card as a suit and value pair, gives its suit name in the device language
 * through the Context, and maps values to a small strength rank. Equality and hashing use only
 * suit and value, so two cards compare equal even with different Context objects.
 */
package de.zalratec.zwanzigab.model;

import android.content.Context;

import de.zalratec.zwanzigab.R;

public class CardCustom {

    public Suite suite;
    public Value value;

    public Context context;

    /**
     * Rank scale used by getRankOfCard: ace 5, ten 4, king 3, queen 2, jack 1, so a ten outranks a
     * king.
     */
    int jackValue = 1;
    int queenValue = 2;
    int kingValue = 3;
    int tenValue = 4;
    int aceValue = 5;

    public CardCustom(Context context, Suite suite, Value value) {
        this.context = context;
        this.suite = suite;
        this.value = value;
    }

    /**
     * The copy shares the same Context, suit and value references as the source card.
     */
    public CardCustom(CardCustom card) {
        this.context = card.context;
        this.suite = card.getSuite();
        this.value = card.getValue();
    }

    public Suite getSuite() {
        return suite;
    }

    public Value getValue() {
        return value;
    }

    public String getSuiteTranslated() {
        if (getSuite() == Suite.HEARTS) {
            return context.getString(R.string.hearts);
        } else if (getSuite() == Suite.CLUBS) {
            return context.getString(R.string.clubs);
        } else if (getSuite() == Suite.DIAMONDS) {
            return context.getString(R.string.diamonds);
        } else {
            return context.getString(R.string.spades);
        }
    }

    public boolean equals(Object o) {
        if (o instanceof CardCustom == false)
            return false;
        CardCustom other = (CardCustom) o;
        return suite == other.getSuite()
                && value == other.getValue();
    }

    public int hashCode() {
        return 3041 + suite.hashCode() + 7 * value.hashCode();
    }

    /**
     * Ranks the value passed in, not this card's own value; any value not matched below, including
     * null, gets the jack rank 1.
     */
    public int getRankOfCard(Value value) {
        if (value == Value.ACE) {
            return aceValue;
        } else if (value == Value.TEN) {
            return tenValue;
        } else if (value == Value.KING) {
            return kingValue;
        } else if (value == Value.QUEEN) {
            return queenValue;
        }
        return jackValue;
    }
}
