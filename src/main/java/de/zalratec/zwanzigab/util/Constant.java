/*
 * Shared constants: the player limit, the three computer player names that ColorMatcher,
 * PlayernameHelper and ConsoleOutputBuilder compare against, the log tag, and string keys whose
 * values equal their own names.
 */
package de.zalratec.zwanzigab.util;

public class Constant {
    public static final int MAX_AMOUNT_OF_PLAYERS = 4;
    /**
     * Computer players are recognised only by exact equality with these strings, so changing a
     * value breaks matching for player names already saved.
     */
    public static final String CMP1 = "CMP1";
    public static final String CMP2 = "CMP2";
    public static final String CMP3 = "CMP3";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String DEBUG_TAG = "ZWANZIG_AB";

    public static final int MAX_AMOUNT_OF_LEVELS = 11;

    public static final String MIN_TIME_PERIOD_BETWEEN_CHECK_OPEN_GAMES = "MIN_TIME_PERIOD_BETWEEN_CHECK_OPEN_GAMES";
    public static final String PERIOD_BETWEEN_RATE_APP = "PERIOD_BETWEEN_RATE_APP";
    public static final String PERIOD_BETWEEN_BAV_CARD_DECK_PROMO = "PERIOD_BETWEEN_BAV_CARD_DECK_PROMO";

    public static final String KEY_PATHNAME_ANALYSIS = "Analysis";
    public static final String KEY_DATE_MULTIPLAYER_FREE_TRIAL_ENDS ="KEY_DATE_MULTIPLAYER_FREE_TRIAL_ENDS" ;


}
