/*
 * Holds one point-history row: a round number, the points and the participant it belongs to.
 * matchParticipantId is a primitive, so each item always names a participant, and that participant
 * is loaded lazily through the session set by __setDaoSession and cached with the key it was
 * loaded for. delete, update and refresh forward to the session's PointHistoryItemDao, and all of
 * these need the item to be attached.
 */
package dao.model;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "POINT_HISTORY_ITEM": a participant's points after one round; round 0
 * holds the starting points.
 */
public class PointHistoryItem {

    private Long id;
    /**
     * Both are boxed and may be null; nothing here checks their range.
     */
    private Integer round;
    private Integer points;
    /**
     * Primitive foreign key; it stays 0 after the no-arg constructor until it is set.
     */
    private long matchParticipantId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PointHistoryItemDao myDao;

    private MatchParticipant matchParticipant;
    /**
     * Key the cached participant was loaded for; null means not loaded yet.
     */
    private Long matchParticipant__resolvedKey;


    public PointHistoryItem() {
    }

    public PointHistoryItem(Long id) {
        this.id = id;
    }

    /**
     * Sets the columns only; relation access still needs the DAO to attach the item.
     */
    public PointHistoryItem(Long id, Integer round, Integer points, long matchParticipantId) {
        this.id = id;
        this.round = round;
        this.points = points;
        this.matchParticipantId = matchParticipantId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null too, so active operations throw.
        myDao = daoSession != null ? daoSession.getPointHistoryItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRound() {
        return round;
    }

    public void setRound(Integer round) {
        this.round = round;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public long getMatchParticipantId() {
        return matchParticipantId;
    }

    public void setMatchParticipantId(long matchParticipantId) {
        this.matchParticipantId = matchParticipantId;
    }

    /** To-one relationship, resolved on first access. */
    public MatchParticipant getMatchParticipant() {
        // Reloads only when matchParticipantId differs from the cached key. For example, if
        // participant 2 is cached and the id becomes 4, the next call loads row 4.
        long __key = this.matchParticipantId;
        if (matchParticipant__resolvedKey == null || !matchParticipant__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchParticipantDao targetDao = daoSession.getMatchParticipantDao();
            // A missing row gives null, which stays cached until the id changes.
            MatchParticipant matchParticipantNew = targetDao.load(__key);
            // The object and its key are assigned together under the lock, so they always match.
            synchronized (this) {
                matchParticipant = matchParticipantNew;
            	matchParticipant__resolvedKey = __key;
            }
        }
        return matchParticipant;
    }

    public void setMatchParticipant(MatchParticipant matchParticipant) {
        // Null is refused because the foreign key is a primitive and cannot be cleared.
        if (matchParticipant == null) {
            throw new DaoException("To-one property 'matchParticipantId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.matchParticipant = matchParticipant;
            // getId() is unboxed, so a participant that has not been inserted throws
            // NullPointerException. Setting the key as resolved skips the next load.
            matchParticipantId = matchParticipant.getId();
            matchParticipant__resolvedKey = matchParticipantId;
        }
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Needs an attached item; otherwise it throws before the DAO is called.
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
