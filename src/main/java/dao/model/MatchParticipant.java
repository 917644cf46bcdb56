/*
 * Holds one participant row of a match: seat, score and the flags of the current round. The
 * foreign keys playerId and matchId are primitives, so every participant always names a player and
 * a match. Player and Match are loaded lazily through the session that __setDaoSession injects,
 * and each is cached with the key it was loaded for. The card and point-history lists are queried
 * once and kept until their reset method is called. Lazy loads and delete, update and refresh all
 * need the entity to be attached first; otherwise they throw DaoException.
 */
package dao.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "MATCH_PARTICIPANT": one player's seat in one match, with the points,
 * tricks and flags of the current round. Sessions hand out one instance per row, and callers
 * compare participants by reference.
 */
public class MatchParticipant {

    /**
     * Null until the row is inserted; the to-many getters unbox it, so they need a stored entity.
     */
    private Long id;
    private Boolean isMatchWinner;
    private Integer seatingPosition;
    private Integer totalPoints;
    private Boolean isTrumpDefiner;
    private Boolean hasRoundWinningCard;
    private Boolean foldedRound;
    private Boolean foldedLastRound;
    private Integer tricksRound;
    private Integer cardsExchangedRound;
    private Boolean hasAlreadyExchangedCards;
    private String tbmParticipantId;
    private Boolean isInitDone;
    /**
     * Primitive foreign key, so it can never be null; it stays 0 after the no-arg constructor
     * until it is set.
     */
    private long playerId;
    private long matchId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MatchParticipantDao myDao;

    /**
     * Cached Player together with the playerId it was loaded for; a null resolved key means it has
     * not been loaded yet.
     */
    private Player player;
    private Long player__resolvedKey;

    /**
     * Cached Match, kept in step with matchId through match__resolvedKey in the same way as
     * player.
     */
    private Match match;
    private Long match__resolvedKey;

    /**
     * Cached relation lists; null means not queried yet, or reset since the last query.
     */
    private List<ParticipantCard> participantCard_match;
    private List<PointHistoryItem> pointHistoryItem_MatchParticipant;

    /**
     * Leaves every boxed field null and both foreign keys 0; getHarmonizedTotalPoints throws until
     * totalPoints is set.
     */
    public MatchParticipant() {
    }

    public MatchParticipant(Long id) {
        this.id = id;
    }

    /**
     * Fills every column in one call but attaches no session, so the relation getters and active
     * operations throw until the DAO attaches the entity.
     */
    public MatchParticipant(Long id, Boolean isMatchWinner, Integer seatingPosition, Integer totalPoints, Boolean isTrumpDefiner, Boolean hasRoundWinningCard, Boolean foldedRound, Boolean foldedLastRound, Integer tricksRound, Integer cardsExchangedRound, Boolean hasAlreadyExchangedCards, String tbmParticipantId, Boolean isInitDone, long playerId, long matchId) {
        this.id = id;
        this.isMatchWinner = isMatchWinner;
        this.seatingPosition = seatingPosition;
        this.totalPoints = totalPoints;
        this.isTrumpDefiner = isTrumpDefiner;
        this.hasRoundWinningCard = hasRoundWinningCard;
        this.foldedRound = foldedRound;
        this.foldedLastRound = foldedLastRound;
        this.tricksRound = tricksRound;
        this.cardsExchangedRound = cardsExchangedRound;
        this.hasAlreadyExchangedCards = hasAlreadyExchangedCards;
        this.tbmParticipantId = tbmParticipantId;
        this.isInitDone = isInitDone;
        this.playerId = playerId;
        this.matchId = matchId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Both references come from the same session; passing null detaches the entity, and
        // delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getMatchParticipantDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsMatchWinner() {
        return isMatchWinner;
    }

    public void setIsMatchWinner(Boolean isMatchWinner) {
        this.isMatchWinner = isMatchWinner;
    }

    public Integer getSeatingPosition() {
        return seatingPosition;
    }

    public void setSeatingPosition(Integer seatingPosition) {
        this.seatingPosition = seatingPosition;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Integer totalPoints) {
        this.totalPoints = totalPoints;
    }

    public Boolean getIsTrumpDefiner() {
        return isTrumpDefiner;
    }

    public void setIsTrumpDefiner(Boolean isTrumpDefiner) {
        this.isTrumpDefiner = isTrumpDefiner;
    }

    public Boolean getHasRoundWinningCard() {
        return hasRoundWinningCard;
    }

    public void setHasRoundWinningCard(Boolean hasRoundWinningCard) {
        this.hasRoundWinningCard = hasRoundWinningCard;
    }

    public Boolean getFoldedRound() {
        return foldedRound;
    }

    public void setFoldedRound(Boolean foldedRound) {
        this.foldedRound = foldedRound;
    }

    public Boolean getFoldedLastRound() {
        return foldedLastRound;
    }

    public void setFoldedLastRound(Boolean foldedLastRound) {
        this.foldedLastRound = foldedLastRound;
    }

    public Integer getTricksRound() {
        return tricksRound;
    }

    public void setTricksRound(Integer tricksRound) {
        this.tricksRound = tricksRound;
    }

    public Integer getCardsExchangedRound() {
        return cardsExchangedRound;
    }

    public void setCardsExchangedRound(Integer cardsExchangedRound) {
        this.cardsExchangedRound = cardsExchangedRound;
    }

    public Boolean getHasAlreadyExchangedCards() {
        return hasAlreadyExchangedCards;
    }

    public void setHasAlreadyExchangedCards(Boolean hasAlreadyExchangedCards) {
        this.hasAlreadyExchangedCards = hasAlreadyExchangedCards;
    }

    public String getTbmParticipantId() {
        return tbmParticipantId;
    }

    public void setTbmParticipantId(String tbmParticipantId) {
        this.tbmParticipantId = tbmParticipantId;
    }

    public Boolean getIsInitDone() {
        return isInitDone;
    }

    public void setIsInitDone(Boolean isInitDone) {
        this.isInitDone = isInitDone;
    }

    public long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    /** To-one relationship, resolved on first access. */
    public Player getPlayer() {
        // Reloads only when playerId differs from the key of the cached player, either on the
        // first call or after setPlayerId. For example, after Player 3 is cached, setPlayerId(5)
        // makes the next call load row 5.
        long __key = this.playerId;
        if (player__resolvedKey == null || !player__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PlayerDao targetDao = daoSession.getPlayerDao();
            // load can return null when no row has this id; that null is cached with the key and
            // returned until playerId changes.
            Player playerNew = targetDao.load(__key);
            // The load runs outside the lock, and only the object and its key are assigned
            // together under it, so readers never see a player paired with another key.
            synchronized (this) {
                player = playerNew;
            	player__resolvedKey = __key;
            }
        }
        return player;
    }

    public void setPlayer(Player player) {
        // Null is rejected because playerId is a primitive that has no way to express "no player".
        if (player == null) {
            throw new DaoException("To-one property 'playerId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.player = player;
            // getId() is unboxed, so a Player that has not been inserted yet (null id) throws
            // NullPointerException here. Marking the key resolved lets getPlayer return this
            // object without a load.
            playerId = player.getId();
            player__resolvedKey = playerId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Match getMatch() {
        // Same key-checked lazy load as getPlayer, against matchId and MatchDao.
        long __key = this.matchId;
        if (match__resolvedKey == null || !match__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchDao targetDao = daoSession.getMatchDao();
            Match matchNew = targetDao.load(__key);
            synchronized (this) {
                match = matchNew;
            	match__resolvedKey = __key;
            }
        }
        return match;
    }

    public void setMatch(Match match) {
        if (match == null) {
            throw new DaoException("To-one property 'matchId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.match = match;
            // Unboxes the match id the same way, so the match must already have been stored.
            matchId = match.getId();
            match__resolvedKey = matchId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ParticipantCard> getParticipantCard_match() {
        // Queried only while the field is null; cards added later are not seen until
        // resetParticipantCard_match is called.
        if (participantCard_match == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParticipantCardDao targetDao = daoSession.getParticipantCardDao();
            // id is unboxed into the long parameter, so calling this on an unsaved participant
            // throws NullPointerException.
            List<ParticipantCard> participantCard_matchNew = targetDao._queryMatchParticipant_ParticipantCard_match(id);
            synchronized (this) {
                // Checked again under the lock so that, when two threads query at once, the first
                // stored list is kept and both return it.
                if(participantCard_match == null) {
                    participantCard_match = participantCard_matchNew;
                }
            }
        }
        return participantCard_match;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetParticipantCard_match() {
        // Only drops the cache; the next getParticipantCard_match runs a new query.
        participantCard_match = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<PointHistoryItem> getPointHistoryItem_MatchParticipant() {
        // Same once-only query as the card list, keyed by this participant's id, which must be
        // non-null.
        if (pointHistoryItem_MatchParticipant == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PointHistoryItemDao targetDao = daoSession.getPointHistoryItemDao();
            // Items come back in insertion order, which is round order: the scoreboard uses the
            // list index as the round number.
            List<PointHistoryItem> pointHistoryItem_MatchParticipantNew = targetDao._queryMatchParticipant_PointHistoryItem_MatchParticipant(id);
            synchronized (this) {
                if(pointHistoryItem_MatchParticipant == null) {
                    pointHistoryItem_MatchParticipant = pointHistoryItem_MatchParticipantNew;
                }
            }
        }
        return pointHistoryItem_MatchParticipant;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPointHistoryItem_MatchParticipant() {
        // Call this after inserting or deleting history items so the next get sees them.
        pointHistoryItem_MatchParticipant = null;
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Active operations use the DAO from the attached session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    /**
     * The points shown to the player. Points count down towards zero and may end below it; they
     * are shown as 0 then.
     */
    public int getHarmonizedTotalPoints() {
        // totalPoints is unboxed, so null throws NullPointerException. For example, -3 gives 0 and
        // 12 gives 12.
        return totalPoints < 0 ? 0 : totalPoints;
    }

    /**
     * Drops the cached match without touching matchId, so the match is not written again with
     * each participant in the turn-based JSON. setMatch(null) would throw, as matchId is a
     * primitive.
     */
    public void setMatchToNull() {
        // With the resolved key null, the next getMatch loads again from the unchanged matchId,
        // which needs an attached session.
        synchronized (this) {
            match = null;
            match__resolvedKey = null;
        }
    }
    // KEEP METHODS END

}
