/*
 * One card of a match's last trick, with the seat it came from, flags for the starter and winner
 * card, its place as seen by the current viewer, and an optional participant id. It links to its
 * match and card through two to-one references that load lazily through the attached session and
 * reload whenever the stored foreign key differs from the key resolved last. delete, update and
 * refresh go through the session's LastTrickCardDao and throw on an entity that has none.
 */
package dao.model;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "LAST_TRICK_CARD": a card of the match's last trick and the seat that
 * played it. Turn-based matches keep these in their match data and also record the starter and
 * winner cards and where the card lies for the current viewer.
 */
public class LastTrickCard {

    private Long id;
    /**
     * A nullable wrapper, so an unset seat stays null rather than 0.
     */
    private Integer seatingPosition;
    private Boolean isWinnerCard;
    private Boolean isStarterCard;
    private Integer cardPositionBasedOnCurrentViewer;
    /**
     * A plain nullable id with no getter for the participant object, unlike matchId and cardId,
     * which resolve to entities.
     */
    private Long matchParticipantId;
    /**
     * Primitive, so never null; a new object holds 0 until setMatch or setMatchId gives it a
     * match.
     */
    private long matchId;
    private long cardId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LastTrickCardDao myDao;

    private Match match;
    /**
     * The matchId value that match was loaded for; null until the first resolve or setMatch.
     */
    private Long match__resolvedKey;

    private Card card;
    private Long card__resolvedKey;


    public LastTrickCard() {
    }

    public LastTrickCard(Long id) {
        this.id = id;
    }

    public LastTrickCard(Long id, Integer seatingPosition, Boolean isWinnerCard, Boolean isStarterCard, Integer cardPositionBasedOnCurrentViewer, Long matchParticipantId, long matchId, long cardId) {
        this.id = id;
        this.seatingPosition = seatingPosition;
        this.isWinnerCard = isWinnerCard;
        this.isStarterCard = isStarterCard;
        this.cardPositionBasedOnCurrentViewer = cardPositionBasedOnCurrentViewer;
        this.matchParticipantId = matchParticipantId;
        this.matchId = matchId;
        this.cardId = cardId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the active methods below throw.
        myDao = daoSession != null ? daoSession.getLastTrickCardDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSeatingPosition() {
        return seatingPosition;
    }

    public void setSeatingPosition(Integer seatingPosition) {
        this.seatingPosition = seatingPosition;
    }

    public Boolean getIsWinnerCard() {
        return isWinnerCard;
    }

    public void setIsWinnerCard(Boolean isWinnerCard) {
        this.isWinnerCard = isWinnerCard;
    }

    public Boolean getIsStarterCard() {
        return isStarterCard;
    }

    public void setIsStarterCard(Boolean isStarterCard) {
        this.isStarterCard = isStarterCard;
    }

    public Integer getCardPositionBasedOnCurrentViewer() {
        return cardPositionBasedOnCurrentViewer;
    }

    public void setCardPositionBasedOnCurrentViewer(Integer cardPositionBasedOnCurrentViewer) {
        this.cardPositionBasedOnCurrentViewer = cardPositionBasedOnCurrentViewer;
    }

    public Long getMatchParticipantId() {
        return matchParticipantId;
    }

    public void setMatchParticipantId(Long matchParticipantId) {
        this.matchParticipantId = matchParticipantId;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    /** To-one relationship, resolved on first access. */
    public Match getMatch() {
        long __key = this.matchId;
        // For example, with match 4 cached, setMatchId(9) makes this call load match 9.
        if (match__resolvedKey == null || !match__resolvedKey.equals(__key)) {
            // Reached only when a load is needed, so a detached entity whose match was handed in
            // through setMatch still returns it.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchDao targetDao = daoSession.getMatchDao();
            // load may return null for an unknown id; that null is cached for this key until
            // matchId changes.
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
            // match.getId() is unboxed into the primitive matchId, so the match must already be
            // inserted and carry an id.
            matchId = match.getId();
            match__resolvedKey = matchId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Card getCard() {
        long __key = this.cardId;
        // A card given through setCard is returned without any session, because its key is already
        // marked as resolved.
        if (card__resolvedKey == null || !card__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardDao targetDao = daoSession.getCardDao();
            Card cardNew = targetDao.load(__key);
            synchronized (this) {
                card = cardNew;
            	card__resolvedKey = __key;
            }
        }
        return card;
    }

    public void setCard(Card card) {
        if (card == null) {
            throw new DaoException("To-one property 'cardId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.card = card;
            // As with the match, the card's id must be set, or unboxing it fails.
            cardId = card.getId();
            card__resolvedKey = cardId;
        }
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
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
        // Writes every column by id, so changes to the flags or the seat reach the table only
        // through this call.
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
        // Rereads the row into this object, replacing field changes that were not saved.
        myDao.refresh(this);
    }

}
