/*
 * Persistent match record managed through a greenDAO-style DAO layer. Getters and setters hold the
 * column values. A DaoSession attached through __setDaoSession lets the entity lazily load its
 * level, card deck, participants and last-trick cards, and send delete, update and refresh to its
 * own MatchDao. Each to-one relation is cached together with the key it was loaded for, so
 * changing the id field causes a reload on next access. To-many lists stay cached until reset.
 * Relation getters and persistence calls throw DaoException until a session is attached.
 */
package dao.model;

import android.content.Context;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.DateFormatter;
import de.greenrobot.dao.DaoException;

import java.util.List;

import org.joda.time.DateTime;

public class Match {

    private Long id;
    private String matchName;
    private java.util.Date matchStartDate;
    private java.util.Date matchEndDate;
    private java.util.Date lastEditDate;
    private String trumpSuite;
    private Boolean isEnded;
    private Boolean isWonByHumanPlayer;
    private Boolean isNewMatchCreatedFromThis;
    private Boolean isTrumpDefined;
    private Boolean isPlayingStarted;
    private Boolean isLatestRoundHeartsBlind;
    private Boolean hasSeenOptionHeartsBlind;
    private Integer numberOfRounds;
    private Boolean islatestRoundOver;
    private Boolean isTBMatch;
    /**
     * levelId is a primitive long, so a match always carries a level key (0 when never set), while
     * cardDeckId is a nullable Long and may point to no deck.
     */
    private long levelId;
    private Long cardDeckId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MatchDao myDao;

    private Level level;
    /**
     * Holds the levelId the cached level was loaded for; null means the relation has not been
     * resolved yet.
     */
    private Long level__resolvedKey;

    private CardDeck cardDeck;
    /**
     * Same role as level__resolvedKey, tracking which cardDeckId the cached deck belongs to.
     */
    private Long cardDeck__resolvedKey;

    /**
     * Lazily filled lists of dependent rows; null means not yet queried or reset, and the next
     * getter call then runs a fresh query.
     */
    private List<MatchParticipant> matchParticipant_matches;
    private List<LastTrickCard> match_lastTrickCards;

    /**
     * Leaves every column null except levelId, which defaults to 0, and attaches no session.
     */
    public Match() {
    }

    public Match(Long id) {
        this.id = id;
    }

    /**
     * Sets every column value but resolves no relation and attaches no session, so relation
     * getters still need __setDaoSession before use.
     */
    public Match(Long id, String matchName, java.util.Date matchStartDate, java.util.Date matchEndDate, java.util.Date lastEditDate, String trumpSuite, Boolean isEnded, Boolean isWonByHumanPlayer, Boolean isNewMatchCreatedFromThis, Boolean isTrumpDefined, Boolean isPlayingStarted, Boolean isLatestRoundHeartsBlind, Boolean hasSeenOptionHeartsBlind, Integer numberOfRounds, Boolean islatestRoundOver, Boolean isTBMatch, long levelId, Long cardDeckId) {
        this.id = id;
        this.matchName = matchName;
        this.matchStartDate = matchStartDate;
        this.matchEndDate = matchEndDate;
        this.lastEditDate = lastEditDate;
        this.trumpSuite = trumpSuite;
        this.isEnded = isEnded;
        this.isWonByHumanPlayer = isWonByHumanPlayer;
        this.isNewMatchCreatedFromThis = isNewMatchCreatedFromThis;
        this.isTrumpDefined = isTrumpDefined;
        this.isPlayingStarted = isPlayingStarted;
        this.isLatestRoundHeartsBlind = isLatestRoundHeartsBlind;
        this.hasSeenOptionHeartsBlind = hasSeenOptionHeartsBlind;
        this.numberOfRounds = numberOfRounds;
        this.islatestRoundOver = islatestRoundOver;
        this.isTBMatch = isTBMatch;
        this.levelId = levelId;
        this.cardDeckId = cardDeckId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao is cleared as well, so delete, update and
        // refresh then throw.
        myDao = daoSession != null ? daoSession.getMatchDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMatchName() {
        return matchName;
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public java.util.Date getMatchStartDate() {
        return matchStartDate;
    }

    public void setMatchStartDate(java.util.Date matchStartDate) {
        this.matchStartDate = matchStartDate;
    }

    public java.util.Date getMatchEndDate() {
        return matchEndDate;
    }

    public void setMatchEndDate(java.util.Date matchEndDate) {
        this.matchEndDate = matchEndDate;
    }

    public java.util.Date getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(java.util.Date lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    public String getTrumpSuite() {
        return trumpSuite;
    }

    public void setTrumpSuite(String trumpSuite) {
        this.trumpSuite = trumpSuite;
    }

    public Boolean getIsEnded() {
        return isEnded;
    }

    public void setIsEnded(Boolean isEnded) {
        this.isEnded = isEnded;
    }

    public Boolean getIsWonByHumanPlayer() {
        return isWonByHumanPlayer;
    }

    public void setIsWonByHumanPlayer(Boolean isWonByHumanPlayer) {
        this.isWonByHumanPlayer = isWonByHumanPlayer;
    }

    public Boolean getIsNewMatchCreatedFromThis() {
        return isNewMatchCreatedFromThis;
    }

    public void setIsNewMatchCreatedFromThis(Boolean isNewMatchCreatedFromThis) {
        this.isNewMatchCreatedFromThis = isNewMatchCreatedFromThis;
    }

    public Boolean getIsTrumpDefined() {
        return isTrumpDefined;
    }

    public void setIsTrumpDefined(Boolean isTrumpDefined) {
        this.isTrumpDefined = isTrumpDefined;
    }

    public Boolean getIsPlayingStarted() {
        return isPlayingStarted;
    }

    public void setIsPlayingStarted(Boolean isPlayingStarted) {
        this.isPlayingStarted = isPlayingStarted;
    }

    public Boolean getIsLatestRoundHeartsBlind() {
        return isLatestRoundHeartsBlind;
    }

    public void setIsLatestRoundHeartsBlind(Boolean isLatestRoundHeartsBlind) {
        this.isLatestRoundHeartsBlind = isLatestRoundHeartsBlind;
    }

    public Boolean getHasSeenOptionHeartsBlind() {
        return hasSeenOptionHeartsBlind;
    }

    public void setHasSeenOptionHeartsBlind(Boolean hasSeenOptionHeartsBlind) {
        this.hasSeenOptionHeartsBlind = hasSeenOptionHeartsBlind;
    }

    public Integer getNumberOfRounds() {
        return numberOfRounds;
    }

    public void setNumberOfRounds(Integer numberOfRounds) {
        this.numberOfRounds = numberOfRounds;
    }

    public Boolean getIslatestRoundOver() {
        return islatestRoundOver;
    }

    public void setIslatestRoundOver(Boolean islatestRoundOver) {
        this.islatestRoundOver = islatestRoundOver;
    }

    public Boolean getIsTBMatch() {
        return isTBMatch;
    }

    public void setIsTBMatch(Boolean isTBMatch) {
        this.isTBMatch = isTBMatch;
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public Long getCardDeckId() {
        return cardDeckId;
    }

    public void setCardDeckId(Long cardDeckId) {
        this.cardDeckId = cardDeckId;
    }

    /** To-one relationship, resolved on first access. */
    public Level getLevel() {
        // The key is read once into a local, so the comparison, the load and the recorded resolved
        // key all use the same value.
        long __key = this.levelId;
        // Reloads when nothing is cached or levelId changed since the last load; e.g. cached for
        // key 3, then setLevelId(5), so the next call loads level 5.
        if (level__resolvedKey == null || !level__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock; only the paired assignment of value and key is
            // synchronized, so another thread never sees one without the other.
            Level levelNew = daoSession.getLevelDao().load(__key);
            synchronized (this) {
                level = levelNew;
            	level__resolvedKey = __key;
            }
        }
        return level;
    }

    public void setLevel(Level level) {
        // Null is refused because the primitive levelId has no way to express a missing level.
        if (level == null) {
            throw new DaoException("To-one property 'levelId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.level = level;
            levelId = level.getId();
            // Recording the new key as resolved lets the next getLevel return this object without
            // a database query.
            level__resolvedKey = levelId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public CardDeck getCardDeck() {
        Long __key = this.cardDeckId;
        // When cardDeckId is null the resolved key is set to null as well, so this condition holds
        // on every call and each access goes back to the session.
        if (cardDeck__resolvedKey == null || !cardDeck__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardDeck cardDeckNew = daoSession.getCardDeckDao().load(__key);
            synchronized (this) {
                cardDeck = cardDeckNew;
            	cardDeck__resolvedKey = __key;
            }
        }
        return cardDeck;
    }

    public void setCardDeck(CardDeck cardDeck) {
        synchronized (this) {
            this.cardDeck = cardDeck;
            // Unlike setLevel, null is accepted here and clears the foreign key and the cached
            // deck together.
            cardDeckId = cardDeck == null ? null : cardDeck.getId();
            cardDeck__resolvedKey = cardDeckId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MatchParticipant> getMatchParticipant_matches() {
        if (matchParticipant_matches == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Participants are selected by this match's id, so the match must have an id before
            // the list is first read.
            List<MatchParticipant> matchParticipant_matchesNew = daoSession.getMatchParticipantDao()._queryMatch_MatchParticipant_matches(id);
            synchronized (this) {
                // Checked again under the lock because another thread may have filled the list
                // while this query ran; the first stored list is kept.
                if(matchParticipant_matches == null) {
                    matchParticipant_matches = matchParticipant_matchesNew;
                }
            }
        }
        return matchParticipant_matches;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatchParticipant_matches() {
        // Synchronized so the reset cannot interleave with the guarded assignment in the getter.
        matchParticipant_matches = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LastTrickCard> getMatch_lastTrickCards() {
        if (match_lastTrickCards == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Follows the same lazy, double-checked pattern as the participant list, keyed by this
            // match's id.
            List<LastTrickCard> match_lastTrickCardsNew = daoSession.getLastTrickCardDao()._queryMatch_Match_lastTrickCards(id);
            synchronized (this) {
                if(match_lastTrickCards == null) {
                    match_lastTrickCards = match_lastTrickCardsNew;
                }
            }
        }
        return match_lastTrickCards;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatch_lastTrickCards() {
        match_lastTrickCards = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // myDao is only set by __setDaoSession, so a match built with a constructor and never
        // attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public String getMatchNameCustom(Context ctx){
    	// "20" is the fallback shown when no participant belongs to a non-computer player.
    	String points = "20";
    	// Triggers the lazy participant query, so this method also requires an attached session.
    	List<MatchParticipant> participants = this.getMatchParticipant_matches();
    	// Every participant is checked; if more than one player is not a computer, the last one
    	// found decides the points.
    	for (MatchParticipant mp : participants){
    		if (!mp.getPlayer().getIsComputer()){
    			//this is us!
    			points = String.valueOf(mp.getHarmonizedTotalPoints());
    		}
    	}
        // CRLF separates the three lines of the label.
        String newLine = "\r\n";

        StringBuilder sb = new StringBuilder();
        // The label reads level name, then points, then last action and time; e.g. level "Easy"
        // with 42 points gives "Easy", the points string with 42 filled in, then the last-action
        // text with the formatted time.
        sb.append(this.getLevel().getLevelName());
        sb.append(newLine);
        // The resource string is used as a format pattern, with the points string substituted into
        // its placeholder.
        sb.append(String.format(ctx.getString(R.string.points_with_placeholder_nolinebreak), points));
        sb.append(newLine);
        sb.append(ctx.getString(R.string.last_action));
        // The time is printed in the device's current locale; Joda treats a null lastEditDate
        // passed to new DateTime as the current instant.
        sb.append(": " + DateFormatter.getDefaultTimeFormatter(ctx).withLocale(ctx.getResources().getConfiguration().locale)
                .print(new DateTime(this.getLastEditDate())));
    	return sb.toString();
    }
    // KEEP METHODS END

}
