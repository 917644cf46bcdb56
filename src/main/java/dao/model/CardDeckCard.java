/*
 * One link row between a deck and a card, with two lazily loaded to-one references. Each getter
 * compares the stored foreign key with the key it resolved last and reloads through the session's
 * DAO only when they differ, so changing cardDeckId or cardId makes the next getter fetch the new
 * row. delete, update and refresh need the session that CardDeckCardDao hands over through
 * __setDaoSession; an object built with new has none until then.
 */
package dao.model;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "CARD_DECK_CARD": one position of a dealt deck, linking the deck to a
 * card. Rows are read back in insertion order, which is the deal order.
 */
public class CardDeckCard {

    private Long id;
    /**
     * Primitive, so never null; a new object holds 0 until a deck is set.
     */
    private long cardDeckId;
    private long cardId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CardDeckCardDao myDao;

    private CardDeck cardDeck;
    /**
     * The cardDeckId value that cardDeck was loaded for; null means nothing is resolved yet.
     */
    private Long cardDeck__resolvedKey;

    private Card card;
    private Long card__resolvedKey;


    public CardDeckCard() {
    }

    public CardDeckCard(Long id) {
        this.id = id;
    }

    public CardDeckCard(Long id, long cardDeckId, long cardId) {
        this.id = id;
        this.cardDeckId = cardDeckId;
        this.cardId = cardId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null too, and the active methods then
        // throw.
        myDao = daoSession != null ? daoSession.getCardDeckCardDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCardDeckId() {
        return cardDeckId;
    }

    public void setCardDeckId(long cardDeckId) {
        this.cardDeckId = cardDeckId;
    }

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    /** To-one relationship, resolved on first access. */
    public CardDeck getCardDeck() {
        long __key = this.cardDeckId;
        // Reloads when nothing is cached or the key changed since the last load; for example, with
        // deck 5 cached, setCardDeckId(7) makes this call load deck 7.
        if (cardDeck__resolvedKey == null || !cardDeck__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CardDeckDao targetDao = daoSession.getCardDeckDao();
            // load returns null when no deck has this id; that null is cached for the key and
            // returned until cardDeckId changes.
            CardDeck cardDeckNew = targetDao.load(__key);
            // Only the assignment is synchronized, so two threads may both load, and the last one
            // to assign wins.
            synchronized (this) {
                cardDeck = cardDeckNew;
            	cardDeck__resolvedKey = __key;
            }
        }
        return cardDeck;
    }

    public void setCardDeck(CardDeck cardDeck) {
        if (cardDeck == null) {
            throw new DaoException("To-one property 'cardDeckId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.cardDeck = cardDeck;
            // getId is unboxed into the primitive cardDeckId, so the deck must already have an id.
            cardDeckId = cardDeck.getId();
            cardDeck__resolvedKey = cardDeckId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Card getCard() {
        long __key = this.cardId;
        // A card set through setCard is returned as is, so views and turn-based copies without a
        // session can still read it.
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
            // The card needs an id already; a null id fails when unboxed into the primitive cardId.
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
        // Writes all columns of the row found by this entity's id, so the id must be set.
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
