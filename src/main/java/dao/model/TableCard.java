/*
 * Entity for one TABLE_CARD row: a match id, a participant card id, and a ParticipantCard that is
 * loaded lazily. The DAO sets a session when it attaches the entity. Without that session, loading
 * the relation or calling delete, update or refresh throws DaoException. The cached card is tied
 * to the id it was loaded for, so changing participantCardId makes the next getParticipantCard
 * load it again.
 */
package dao.model;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "TABLE_CARD": a participant card lying on the table in a match.
 */
public class TableCard {

    private Long id;
    private long matchId;
    private long participantCardId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TableCardDao myDao;

    private ParticipantCard participantCard;
    /**
     * The participantCardId that the cached participantCard belongs to; null until the relation is
     * first loaded or set.
     */
    private Long participantCard__resolvedKey;


    public TableCard() {
    }

    public TableCard(Long id) {
        this.id = id;
    }

    public TableCard(Long id, long matchId, long participantCardId) {
        this.id = id;
        this.matchId = matchId;
        this.participantCardId = participantCardId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the active calls below throw.
        myDao = daoSession != null ? daoSession.getTableCardDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMatchId() {
        return matchId;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public long getParticipantCardId() {
        return participantCardId;
    }

    public void setParticipantCardId(long participantCardId) {
        this.participantCardId = participantCardId;
    }

    /** To-one relationship, resolved on first access. */
    public ParticipantCard getParticipantCard() {
        long __key = this.participantCardId;
        // Reloads when nothing is cached yet or the id has changed since the last load, e.g. after
        // setParticipantCardId(5) following a load of card 3.
        if (participantCard__resolvedKey == null || !participantCard__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParticipantCardDao targetDao = daoSession.getParticipantCardDao();
            ParticipantCard participantCardNew = targetDao.load(__key);
            // The load runs outside the lock. Only the card and its key are written, together
            // under the entity's monitor, which setParticipantCard uses as well.
            synchronized (this) {
                participantCard = participantCardNew;
            	participantCard__resolvedKey = __key;
            }
        }
        return participantCard;
    }

    public void setParticipantCard(ParticipantCard participantCard) {
        // participantCardId is a primitive long in a NOT NULL column, so a null card leaves no id
        // to store.
        if (participantCard == null) {
            throw new DaoException("To-one property 'participantCardId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.participantCard = participantCard;
            participantCardId = participantCard.getId();
            // Marking the new id as resolved keeps the next getParticipantCard from loading the
            // same card again.
            participantCard__resolvedKey = participantCardId;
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
