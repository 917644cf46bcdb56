/*
 * Wraps one private SharedPreferences file behind typed getters and setters, with one key constant
 * per stored value. Screens use it to read and write settings, purchase flags, the player name and
 * count, a leaderboard score and several timestamps without handling editors themselves. Each
 * setter opens an editor and puts one value. Most setters then apply it, which updates memory at
 * once and writes to disk in the background; the timestamp setters commit it synchronously
 * instead. Getters return a fixed default when a key is absent, except two recommendation-date
 * getters that store the current time on their first read. Nothing is cached in the class, so
 * every instance opened on the same context sees the same values.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.joda.time.DateTime;

public class Preferences {

    /**
     * Forty days in milliseconds: 1000 * 60 * 60 * 24 * 40 = 3,456,000,000. That exceeds the int
     * maximum of 2,147,483,647, so the factors are long literals to keep the whole product in long
     * arithmetic.
     */
    public static final Long TIME_PERIOD_OF_RECOMMENDATION = 1000L * 60L * 60L * 24L * 40L;

    /**
     * Name of the single preferences file holding every key below; a different name would open a
     * different file and leave values stored earlier behind.
     */
    private static final String PREFERENCES_NAME = "zwanzigAbApp";
    /**
     * Key strings are what gets persisted on the device; changing one makes its getter fall back
     * to the default for values already stored under the old string.
     */
    private static final String VERSION_CODE = "versionCode";
    private static final String HELP_ON = "helpOn";
    private static final String HAS_SEEN_TBM_FIND_PLAYERS_HELP = "hasSeenTbmFindPlayersHelp";
    private static final String TBM_HAS_SEEN_SCOREBOARD_LAST_ROUND = "hasSeenScoreboardLastRoundTbm";
    private static final String TBM_IS_LAST_VALUE_OF_10_HIGH = "tbmIsLastValueOf10";

    // User login preferences
    private static final String IS_USER_REGISTERED = "isUserRegistered";
    // card deck preferences
    private static final String FIRST_TIME_USAGE = "firstTimeUsage";
    private static final String IS_CARD_DECK_DOUBLE = "isCardDeckDouble";
    private static final String IS_10_HIGH_CARD_DECK = "is10HighCardDeck";
    private static final String IS_BAVARIAN_DECK = "isBavarianDeck";

    private static final String PLAYER_NAME = "playerName";
    private static final String NUMBER_OF_PLAYERS = "numberOfPlayers";
    private static final String LEADERBOARD_PLAYER_HIGHSCORE = "leaderBoardPlayerHighScore";

    private static final String IS_HEARTS_BLIND_ACTIVATED = "isHeartsBlindActivated";

    private static final String IS_PREMIUM_ACTIVATED = "isPremiumActivated";

    private static final String IS_BAVARIAN_DECK_PURCHASED = "isBavarianDeckPurchased";

    private static final String IS_SUBSCRIPTION_ACTIVATED = "isSubscriptionActivated";

    /**
     * These four timestamp keys are public, unlike the others; their values are epoch milliseconds
     * written by the setters below.
     */
    public static final String KEY_RECOMMENDATION_DATE = "recommendationDate";

    public static final String KEY_RECOMMENDATION_DATE_BAV_CARD_DECK = "recommendationDateBavCardDeck";

    public static final String KEY_REMINDER_OPEN_GAMES = "KEY_REMINDER_OPEN_GAMES";

    public static final String KEY_RATE_APP_DIALOG = "rateAppDialog";

    /**
     * Opened once in the constructor; MODE_PRIVATE keeps the file readable only by this app.
     */
    private final SharedPreferences preferences;
    /**
     * Kept only for the package lookup in setVersionCode.
     */
    private Context context;

    public Preferences(Context context) {

        this.context = context;

        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

    }

    public void setVersionCode() {
        PackageInfo packageInfo = null;

        int versionCode = 0;

        // setting the versionCode
        try {
            // Flags 0 asks for no extra package details, since only versionCode is read.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the lookup failed, the stack trace was printed and 0 is stored. That is also what
        // getVersionCode returns when nothing was ever stored, so a stored 0 covers both cases.
        if (packageInfo != null) {

            versionCode = packageInfo.versionCode;

        }

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(VERSION_CODE, versionCode);

        editor.apply();
    }

    public int getVersionCode() {
        int versionCode = this.preferences.getInt(VERSION_CODE, 0);
        return versionCode;
    }

    public boolean isHeartsBlindActivated() {
        // Hearts-blind, first-time usage, double deck, 10-high deck and help all read true until
        // set; every other boolean flag here reads false.
        boolean state = this.preferences.getBoolean(IS_HEARTS_BLIND_ACTIVATED, true);
        return state;
    }

    public void setHeartsBlindActivated(boolean state) {
        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_HEARTS_BLIND_ACTIVATED, state);

        editor.apply();
    }

    public boolean isBavarianDeckOn() {
        boolean state = this.preferences.getBoolean(IS_BAVARIAN_DECK, false);
        return state;
    }

    public void setBavarianDeckOn(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_BAVARIAN_DECK, state);

        editor.apply();
    }

    public boolean isFirstTimeUsage() {
        boolean state = this.preferences.getBoolean(FIRST_TIME_USAGE, true);
        return state;
    }

    public void setFirstTimeUsage(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(FIRST_TIME_USAGE, state);

        editor.apply();
    }

    public boolean isCardDeckDouble() {
        boolean state = this.preferences.getBoolean(IS_CARD_DECK_DOUBLE, true);
        return state;
    }

    public void setCardDeckDouble(boolean state) {
        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_CARD_DECK_DOUBLE, state);

        editor.apply();
    }

    public boolean is10HighCardDeck() {
        boolean state = this.preferences.getBoolean(IS_10_HIGH_CARD_DECK, true);
        return state;
    }

    public void set10HighCardDeck(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_10_HIGH_CARD_DECK, state);

        editor.apply();
    }

    public boolean isUserRegistered() {
        boolean state = this.preferences.getBoolean(IS_USER_REGISTERED, false);
        return state;
    }

    public void setUserRegistered(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_USER_REGISTERED, state);

        editor.apply();
    }

    public boolean isHelpOn() {
        boolean state = this.preferences.getBoolean(HELP_ON, true);
        return state;
    }

    public void setHelpOn(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(HELP_ON, state);

        editor.apply();
    }

    public boolean getHasSeenTBMfindPlayersHelp() {
        boolean state = this.preferences.getBoolean(HAS_SEEN_TBM_FIND_PLAYERS_HELP, false);
        return state;
    }

    public void setHasSeenTBMfindPlayersHelp(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(HAS_SEEN_TBM_FIND_PLAYERS_HELP, state);

        editor.apply();
    }

    public void setPremiumActivated(boolean isPremiumActivated) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_PREMIUM_ACTIVATED, isPremiumActivated);

        editor.apply();
    }

    public boolean isPremiumActivated() {
        boolean state = this.preferences.getBoolean(IS_PREMIUM_ACTIVATED, false);
        return state;
    }

    public void setBavarianCardDeckPurchased(boolean isBvDeckPurchased) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_BAVARIAN_DECK_PURCHASED, isBvDeckPurchased);

        editor.apply();
    }

    public boolean isBavarianCardDeckPurchased() {
        boolean state = this.preferences.getBoolean(IS_BAVARIAN_DECK_PURCHASED, false);
        return state;
    }

    public boolean isSubscriptionActivated() {
        boolean state = this.preferences.getBoolean(IS_SUBSCRIPTION_ACTIVATED, false);
        return state;
    }

    /**
     * Whatever is passed is stored under the subscription key, not the deck purchase key.
     */
    public void setSubscriptionActivated(boolean isBvDeckPurchased) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(IS_SUBSCRIPTION_ACTIVATED, isBvDeckPurchased);

        editor.apply();
    }

    public String getPlayerName() {
        // Returns an empty string, not null, when no name was stored.
        String playerName = this.preferences.getString(PLAYER_NAME, "");
        return playerName;
    }

    public void setPlayerName(String playerName) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putString(PLAYER_NAME, playerName);

        editor.apply();
    }

    public int getNumberOfPlayers() {
        // Defaults to 4 players when never set; the setter stores any int without a range check.
        int numberOfPlayers = this.preferences.getInt(NUMBER_OF_PLAYERS, 4);
        return numberOfPlayers;
    }

    public void setNumberOfPlayers(int numberOfPlayers) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putInt(NUMBER_OF_PLAYERS, numberOfPlayers);

        editor.apply();
    }

    public float getLeaderboardPlayerHighScore() {
        // Returns the stored value unchanged, so a score saved through
        // setLeaderboardPlayerHighscore comes back already multiplied: 2.5 reads back as
        // 2500000.0.
        float leaderboardHighscore = this.preferences.getFloat(LEADERBOARD_PLAYER_HIGHSCORE, 0F);
        return leaderboardHighscore;
    }

    /**
     * Stores the player highscore multiplied by 1,000,000.
     *
     * @param highscore the highscore to store
     */
    public void setLeaderboardPlayerHighscore(float highscore) {

        // The multiplication happens in float, which holds integers exactly only up to 16,777,216.
        // A scaled score above that is stored as the nearest representable float.
        highscore = highscore * 1000000;

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putFloat(LEADERBOARD_PLAYER_HIGHSCORE, highscore);

        editor.apply();
    }

    public void setLastRecommendationDate(Long date) {

        SharedPreferences.Editor editor = this.preferences.edit();

        // Unboxes the Long, so a null date throws NullPointerException. commit writes to disk
        // before returning, and its success result is ignored.
        editor.putLong(KEY_RECOMMENDATION_DATE, date);

        editor.commit();


    }

    public Long getLastRecommendationDate() {
        // With nothing stored, the current time is stored, so the time elapsed counts from the
        // first read.
        if (!this.preferences.contains(KEY_RECOMMENDATION_DATE)) {
            setLastRecommendationDate(new DateTime().getMillis());
        }
        // The key is present after the store above, so this returns the saved time. For example, a
        // first call at time T stores and returns T, and later calls keep returning T until a
        // setter replaces it.
        return this.preferences.getLong(KEY_RECOMMENDATION_DATE, new DateTime().getMillis());
    }

    public void setLastRecommendationDateBavCardDeck(Long date) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putLong(KEY_RECOMMENDATION_DATE_BAV_CARD_DECK, date);

        editor.commit();


    }

    public Long getLastRecommendationDateBavCardDeck() {
        // Stores the current time when nothing is stored, like getLastRecommendationDate.
        if (!this.preferences.contains(KEY_RECOMMENDATION_DATE_BAV_CARD_DECK)) {
            setLastRecommendationDateBavCardDeck(new DateTime().getMillis());
        }
        return this.preferences.getLong(KEY_RECOMMENDATION_DATE_BAV_CARD_DECK, new DateTime().getMillis());
    }

    public void setLastRateAppDialog(Long date) {

        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(KEY_RATE_APP_DIALOG, date);

        editor.commit();

    }

    public Long getLastRateAppDialog() {
        // Nothing is stored when the key is missing. Each read then returns a time lying
        // 21,037,968,000 ms before the current moment, which moves forward with every call.
        return this.preferences.getLong(KEY_RATE_APP_DIALOG, new DateTime().getMillis() - 21037968000L);
    }


    public void setLastReminderMultiplayerDate(Long date) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putLong(KEY_REMINDER_OPEN_GAMES, date);

        editor.commit();


    }

    public Long getLastReminderMultiplayerDate(Long timePeriod) {
        // The default is now minus timePeriod, so with no reminder stored, the time elapsed since
        // the returned date equals timePeriod at the moment of the call. For example, 86,400,000
        // gives exactly one day ago. A null timePeriod throws on unboxing, and nothing is stored.
        return this.preferences.getLong(KEY_REMINDER_OPEN_GAMES, new DateTime().getMillis() - timePeriod);
    }

    /**
     * Reads the same key that setHasSeenScoreboardLastRoundTbm writes, though the method names
     * differ.
     */
    public boolean getHasSeenScoreboardLastRoundTbMatch() {
        boolean state = this.preferences.getBoolean(TBM_HAS_SEEN_SCOREBOARD_LAST_ROUND, false);
        return state;
    }

    public void setHasSeenScoreboardLastRoundTbm(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(TBM_HAS_SEEN_SCOREBOARD_LAST_ROUND, state);

        editor.apply();
    }

    /**
     * Uses its own key, written by setTbmIsLastValueOf10High and defaulting to false; it is
     * separate from is10HighCardDeck, which defaults to true.
     */
    public boolean isLastValueOf10High() {
        boolean state = this.preferences.getBoolean(TBM_IS_LAST_VALUE_OF_10_HIGH, false);
        return state;
    }

    public void setTbmIsLastValueOf10High(boolean state) {

        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putBoolean(TBM_IS_LAST_VALUE_OF_10_HIGH, state);

        editor.apply();
    }

}
