/*
 * Plain entity for one card row: CardDao fills the string fields, and the helpers below turn them
 * into Suite and Value enums, a localized suite name and a numeric rank for comparing cards. The
 * enums are parsed again on every call, so the stored strings must match the constant names
 * exactly.
 */
package dao.model;

import android.content.Context;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.model.Value;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * Entity mapped to table "CARD": one playing card, its suite and value stored as the enum names.
 * The table holds each card once; decks refer to these rows through CardDeckCard.
 */
public class Card {

    /**
     * Null until the row is inserted; CardDao then writes the row id back through setId.
     */
    private Long id;
    private String suite;
    private String value;
    /**
     * Stored as 1 or 0 in an INTEGER column and read back as null when that column is NULL.
     */
    private Boolean isPartOf32cardDeck;

    // KEEP FIELDS - put your custom fields here
    /**
     * Ranks within one suite on the scale of model.CardCustom. Static, so Gson leaves them out of
     * the turn-based JSON.
     */
    public static final int jackValue = 1;
    public static final int queenValue = 2;
    public static final int kingValue = 3;
    public static final int tenValueHigh = 4;
    public static final int aceValue = 5;
    // A low ten ranks below the jack, and nine, eight and seven below the low ten.
    private static final int tenValueLow = 0;
    private static final int nineValue = -1;
    private static final int eightValue = -2;
    private static final int sevenValue = -3;
    // KEEP FIELDS END

    public Card() {
    }

    /**
     * Only the key is set; the other fields stay null, so the enum getters fail on this object
     * until suite and value are filled.
     */
    public Card(Long id) {
        this.id = id;
    }

    public Card(Long id, String suite, String value, Boolean isPartOf32cardDeck) {
        this.id = id;
        this.suite = suite;
        this.value = value;
        this.isPartOf32cardDeck = isPartOf32cardDeck;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSuite() {
        return suite;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getIsPartOf32cardDeck() {
        return isPartOf32cardDeck;
    }

    public void setIsPartOf32cardDeck(Boolean isPartOf32cardDeck) {
        this.isPartOf32cardDeck = isPartOf32cardDeck;
    }

    // KEEP METHODS - put your custom methods here
    public Suite getSuiteEnum() {
        // Enum.valueOf throws NullPointerException for a null suite and IllegalArgumentException
        // for a name that is no constant, so a row with a missing or misspelled suite fails here.
        return Suite.valueOf(suite);
    }

    public Value getValueEnum() {
        // Same parsing rule as getSuiteEnum: the value string must be an exact constant name.
        return Value.valueOf(value);
    }

    /**
     * Any suite other than hearts, clubs or diamonds yields the spades string, as in CardCustom.
     */
    public String getSuiteTranslated(Context ctx) {
        // Each branch parses the suite again; no result is cached between the comparisons.
        if (getSuiteEnum() == Suite.HEARTS) {
            return ctx.getString(R.string.hearts);
        } else if (getSuiteEnum() == Suite.CLUBS) {
            return ctx.getString(R.string.clubs);
        } else if (getSuiteEnum() == Suite.DIAMONDS) {
            return ctx.getString(R.string.diamonds);
        } else {
            return ctx.getString(R.string.spades);
        }
    }

    /**
     * Rank of this card within its suite: jack 1, queen 2, king 3, ace 5. The ten ranks 4 when the
     * deck is 10-high, else 0, below the jack; nine, eight and seven rank below that. A deck that
     * is null or whose is10High is not set yet takes the last 10-high value stored in the
     * preferences.
     */
    public int getRankOfCard(Context ctx, CardDeck cardDeck) {
        // Parsed once here, so a bad value string throws before any rank is chosen.
        Value cardValue = getValueEnum();
        if (cardValue == Value.ACE) {
            return aceValue;
        } else if (cardValue == Value.TEN) {
            boolean is10High;
            // The deck's own setting wins over the preference: a deck with is10High false ranks a
            // ten 0 even when the last stored preference is 10-high.
            if (cardDeck != null && cardDeck.getIs10High() != null) {
                is10High = cardDeck.getIs10High();
            } else {
                // Only a ten with no deck setting reaches this lookup, so for every other card,
                // and for a ten whose deck has is10High set, ctx is never used.
                is10High = new Preferences(ctx).isLastValueOf10High();
            }
            return is10High ? tenValueHigh : tenValueLow;
        } else if (cardValue == Value.KING) {
            return kingValue;
        } else if (cardValue == Value.QUEEN) {
            return queenValue;
        } else if (cardValue == Value.JACK) {
            return jackValue;
        } else if (cardValue == Value.NINE) {
            return nineValue;
        } else if (cardValue == Value.EIGHT) {
            return eightValue;
        }
        // Every constant not matched above, the seven included, falls through to -3.
        return sevenValue;
    }
    // KEEP METHODS END

}
