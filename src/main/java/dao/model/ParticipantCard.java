/*
 * Holds a trick-round number and three required foreign keys, pointing to a match participant, a
 * deck card and a table card. Each to-one getter loads its target through the attached DaoSession
 * on first access and caches it together with the key it was loaded for. It reloads once the key
 * field no longer matches. Each setter requires a non-null target, copies that target's id into
 * the key field and marks the cache as resolved. delete, update and refresh go through the DAO
 * assigned in __setDaoSession, so the entity must be attached to a session before they are called.
 */
package dao.model;

import de.greenrobot.dao.DaoException;

public class ParticipantCard {

    private Long id;

    // other fields
    private Integer trickRoundIdentifier;
    // to-one
    private MatchParticipant matchParticipant;
    private CardDeckCard cardDeckCard;
    private TableCard tableCard;

    // foreign key identifiers
    private long participantMatchId;
    private long cardDeckCardId;
    private long tableCardId;
    // end of foreign key identifiers

    /** Used for active entity operations. */
    private transient ParticipantCardDao myDao;
    private transient DaoSession daoSession;
    /**
     * Each resolved key records the id its cached object was loaded for; null means the
     * relationship has not been loaded yet.
     */
    private Long matchParticipant__resolvedKey;
    private Long cardDeckCard__resolvedKey;
    private Long tableCard__resolvedKey;

    public ParticipantCard() {
    }

    public ParticipantCard(Long id) {
        this.id = id;
    }

    public ParticipantCard(Long id, Integer trickRoundIdentifier, long participantMatchId, long cardDeckCardId, long tableCardId) {
        this.id = id;
        this.trickRoundIdentifier = trickRoundIdentifier;
        this.participantMatchId = participantMatchId;
        this.cardDeckCardId = cardDeckCardId;
        this.tableCardId = tableCardId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, after which delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getParticipantCardDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTrickRoundIdentifier() {
        return trickRoundIdentifier;
    }

    public void setTrickRoundIdentifier(Integer trickRoundIdentifier) {
        this.trickRoundIdentifier = trickRoundIdentifier;
    }

    public long getParticipantMatchId() {
        return participantMatchId;
    }

    public void setParticipantMatchId(long participantMatchId) {
        this.participantMatchId = participantMatchId;
    }

    public long getCardDeckCardId() {
        return cardDeckCardId;
    }

    public void setCardDeckCardId(long cardDeckCardId) {
        this.cardDeckCardId = cardDeckCardId;
    }

    public long getTableCardId() {
        return tableCardId;
    }

    public void setTableCardId(long tableCardId) {
        this.tableCardId = tableCardId;
    }

    /** To-one relationship, resolved on first access. */
    public MatchParticipant getMatchParticipant() {
        long __key = this.participantMatchId;
        // Example: after a load for key 5, calling setParticipantMatchId(8) makes the next call
        // see 5 != 8 and load row 8. If load finds no row, null is cached with that key and is not
        // looked up again until the key changes.
        if (matchParticipant__resolvedKey == null || !matchParticipant__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchParticipantDao targetDao = daoSession.getMatchParticipantDao();
            MatchParticipant matchParticipantNew = targetDao.load(__key);
            // The object and its key are updated together under the lock, so another thread never
            // sees one without the other.
            synchronized (this) {
                matchParticipant = matchParticipantNew;
            	matchParticipant__resolvedKey = __key;
            }
        }
        return matchParticipant;
    }

    public void setMatchParticipant(MatchParticipant matchParticipant) {
        if (matchParticipant == null) {
            // The key is a primitive long with a not-null column, so there is no way to store "no
            // participant".
            throw new DaoException("To-one property 'participantMatchId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.matchParticipant = matchParticipant;
            // The target must already have an id; unboxing a null id into the long field throws.
            participantMatchId = matchParticipant.getId();
            matchParticipant__resolvedKey = participantMatchId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public CardDeckCard getCardDeckCard() {
        long __key = this.cardDeckCardId;
        // Uses the same check as getMatchParticipant: reload whenever the key differs from the key
        // the cached card was loaded for.
        if (cardDeckCard__resolvedKey == null || !cardDeckCard__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardDeckCardDao targetDao = daoSession.getCardDeckCardDao();
            CardDeckCard cardDeckCardNew = targetDao.load(__key);
            synchronized (this) {
                cardDeckCard = cardDeckCardNew;
            	cardDeckCard__resolvedKey = __key;
            }
        }
        return cardDeckCard;
    }

    public void setCardDeckCard(CardDeckCard cardDeckCard) {
        if (cardDeckCard == null) {
            throw new DaoException("To-one property 'cardDeckCardId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.cardDeckCard = cardDeckCard;
            // The card must already have an id, because it is unboxed into the primitive key
            // field.
            cardDeckCardId = cardDeckCard.getId();
            cardDeckCard__resolvedKey = cardDeckCardId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public TableCard getTableCard() {
        long __key = this.tableCardId;
        // Uses the same lazy check as the other getters, keyed on tableCardId.
        if (tableCard__resolvedKey == null || !tableCard__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TableCardDao targetDao = daoSession.getTableCardDao();
            TableCard tableCardNew = targetDao.load(__key);
            synchronized (this) {
                tableCard = tableCardNew;
            	tableCard__resolvedKey = __key;
            }
        }
        return tableCard;
    }

    public void setTableCard(TableCard tableCard) {
        if (tableCard == null) {
            throw new DaoException("To-one property 'tableCardId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.tableCard = tableCard;
            tableCardId = tableCard.getId();
            tableCard__resolvedKey = tableCardId;
        }
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // This DAO is set only through __setDaoSession, so a new ParticipantCard must be attached
        // to a session first.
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

}
