/*
 * Holds one row of the LEVEL table as plain fields, in the column order that LevelDao reads and
 * binds. Two extra methods derive values for play: the exchange limit, from the deck size and
 * player count, and the level text, taken from string resources with the stored text as a
 * fallback.
 */
package dao.model;

import android.content.Context;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.multiplayer.TBMatchData;

/**
 * Entity mapped to table "LEVEL": the rules of one level, seeded at the first start with ids equal
 * to the level numbers.
 */
public class Level {

    /**
     * Fields are boxed, so each is null when its column is NULL. The derived methods below unbox
     * numberOfPlayers and numberOfExchangeCards.
     */
    private Long id;
    private Integer levelNumber;
    private String levelName;
    private Integer numberOfPlayers;
    private Boolean isFoldingAllowed;
    private Integer numberOfExchangeCards;
    private String informationAboutLevel;

    public Level() {
    }

    public Level(Long id) {
        this.id = id;
    }

    /**
     * The argument order is the column order, which LevelDao.readEntity relies on.
     */
    public Level(Long id, Integer levelNumber, String levelName, Integer numberOfPlayers, Boolean isFoldingAllowed, Integer numberOfExchangeCards, String informationAboutLevel) {
        this.id = id;
        this.levelNumber = levelNumber;
        this.levelName = levelName;
        this.numberOfPlayers = numberOfPlayers;
        this.isFoldingAllowed = isFoldingAllowed;
        this.numberOfExchangeCards = numberOfExchangeCards;
        this.informationAboutLevel = informationAboutLevel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(Integer levelNumber) {
        this.levelNumber = levelNumber;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Integer getNumberOfPlayers() {
        return numberOfPlayers;
    }

    public void setNumberOfPlayers(Integer numberOfPlayers) {
        this.numberOfPlayers = numberOfPlayers;
    }

    public Boolean getIsFoldingAllowed() {
        return isFoldingAllowed;
    }

    public void setIsFoldingAllowed(Boolean isFoldingAllowed) {
        this.isFoldingAllowed = isFoldingAllowed;
    }

    public Integer getNumberOfExchangeCards() {
        return numberOfExchangeCards;
    }

    public void setNumberOfExchangeCards(Integer numberOfExchangeCards) {
        this.numberOfExchangeCards = numberOfExchangeCards;
    }

    public String getInformationAboutLevel() {
        return informationAboutLevel;
    }

    public void setInformationAboutLevel(String informationAboutLevel) {
        this.informationAboutLevel = informationAboutLevel;
    }

    // KEEP METHODS - put your custom methods here
    /**
     * The level's exchange limit, capped so that the deck cannot run out: after five cards are
     * dealt to each player, the rest of the deck (40 cards for the double deck, 32 otherwise) is
     * shared among the players. Example: a 32-card deck with four players leaves 12 cards, so at
     * most 3 per player. The deck choice comes from the match data when given, else from the
     * preferences, as in CardDeck.prepareCardDeck.
     */
    public int getNumberOfExchangeCards(Context ctx, TBMatchData tbMatch) {
        boolean isCardDeckDouble;
        if (tbMatch != null) {
            isCardDeckDouble = tbMatch.getCardDeckDouble();
        } else {
            isCardDeckDouble = new Preferences(ctx).isCardDeckDouble();
        }
        int numberOfCardsInDeck = isCardDeckDouble ? 40 : 32;
        // Integer division rounds down. A 40-card deck with six players leaves 10 cards, and 10 /
        // 6 gives 1 per player. numberOfPlayers must be set and above zero, because it is unboxed
        // and used as the divisor.
        int cardsLeftPerPlayer = (numberOfCardsInDeck - numberOfPlayers * 5) / numberOfPlayers;
        // The smaller value wins. With a stored limit of 3 and the 1 from above, the method
        // returns 1. numberOfExchangeCards must be set, because it is unboxed here.
        return Math.min(numberOfExchangeCards, cardsLeftPerPlayer);
    }

    /**
     * The level's text in the current language. The stored text was resolved in the language of
     * the first start; it is returned for a level without a text of its own.
     */
    public String getInformationAboutLevel(Context ctx) {
        // Index i holds the text for level i + 1, so the array order must follow the level
        // numbering.
        int[] levelInfos = {R.string.level1_info, R.string.level2_info, R.string.level3_info,
                R.string.level4_info, R.string.level5_info, R.string.level6_info,
                R.string.level7_info, R.string.level8_info, R.string.level9_info,
                R.string.level10_info, R.string.level11_info};
        // Level numbers 1 to 11 map to indexes 0 to 10, so level 3 uses the resource at index 2.
        // Any other value, including null, falls back to the stored text.
        if (levelNumber != null && levelNumber >= 1 && levelNumber <= levelInfos.length) {
            return ctx.getString(levelInfos[levelNumber - 1]);
        }
        return informationAboutLevel;
    }
    // KEEP METHODS END

}
