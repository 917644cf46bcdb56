/*
 * Builds and serves the card deck for one game as a greenDAO entity. The fields map the deck's
 * row, and an attached DaoSession set through __setDaoSession backs the lazy card relation and the
 * delete, update and refresh shortcuts. To prepare a deck, the code first seeds the shared Card
 * table when needed, with twenty cards from Ace to Jack and then twelve from Nine to Seven. It
 * then assembles either 32 distinct cards or the twenty high cards twice, may shuffle, and may
 * move an ace into the starting player's trump-deciding cards. Each position is recorded as a
 * CardDeckCard, either in the database or in the turn-based match data. Dealing reads that list
 * back: five consecutive positions per player for start cards, then the cursor
 * indexOfNextCardForExchange for each further card.
 */
package dao.model;

import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.model.Value;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.multiplayer.TBMatchData;
import de.zalratec.zwanzigab.view.screen.multiplayer.TBMatchManager;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Instances gain database behaviour only after __setDaoSession. Until then the relation getter and
 * the delete, update and refresh shortcuts throw DaoException.
 */
public class CardDeck {

    /**
     * Primary key, also passed as the foreign key value when the CardDeckCard relation is loaded.
     */
    private Long id;
    /**
     * Position in the deck list of the card that getNextCardOfDeck hands out next. It is read
     * there and then incremented, so it must be set before the first call and stay below the list
     * size.
     */
    private Integer indexOfNextCardForExchange;
    private String cardDeckName;
    private Boolean is10High;
    private java.util.Date cardDeckCreationDate;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CardDeckDao myDao;

    /**
     * Cached result of the to-many query. Null means not loaded yet or reset, and the getter then
     * runs the query again.
     */
    private List<CardDeckCard> cardDeckCard_cardDeck;

    /**
     * Leaves every field null, including the session, so the entity starts detached.
     */
    public CardDeck() {
    }

    public CardDeck(Long id) {
        this.id = id;
    }

    /**
     * Fills the row values only. It attaches no session, so the relation and DAO shortcuts still
     * need __setDaoSession.
     */
    public CardDeck(Long id, Integer indexOfNextCardForExchange, String cardDeckName, Boolean is10High, java.util.Date cardDeckCreationDate) {
        this.id = id;
        this.indexOfNextCardForExchange = indexOfNextCardForExchange;
        this.cardDeckName = cardDeckName;
        this.is10High = is10High;
        this.cardDeckCreationDate = cardDeckCreationDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: both references become null, and delete, update and
        // refresh then throw.
        myDao = daoSession != null ? daoSession.getCardDeckDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getIndexOfNextCardForExchange() {
        return indexOfNextCardForExchange;
    }

    public void setIndexOfNextCardForExchange(Integer indexOfNextCardForExchange) {
        this.indexOfNextCardForExchange = indexOfNextCardForExchange;
    }

    public String getCardDeckName() {
        return cardDeckName;
    }

    public void setCardDeckName(String cardDeckName) {
        this.cardDeckName = cardDeckName;
    }

    public Boolean getIs10High() {
        return is10High;
    }

    public void setIs10High(Boolean is10High) {
        this.is10High = is10High;
    }

    public java.util.Date getCardDeckCreationDate() {
        return cardDeckCreationDate;
    }

    public void setCardDeckCreationDate(java.util.Date cardDeckCreationDate) {
        this.cardDeckCreationDate = cardDeckCreationDate;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CardDeckCard> getCardDeckCard_cardDeck() {
        // Lazy load with a double check. The query below runs outside the lock, so two threads may
        // both query, but only the first result is kept. Later calls return the cached list
        // without touching the database.
        if (cardDeckCard_cardDeck == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<CardDeckCard> cardDeckCard_cardDeckNew = daoSession.getCardDeckCardDao()._queryCardDeck_CardDeckCard_cardDeck(id);
            // Uses the same object lock as resetCardDeckCard_cardDeck, so a reset cannot
            // interleave with this assignment.
            synchronized (this) {
                if(cardDeckCard_cardDeck == null) {
                    cardDeckCard_cardDeck = cardDeckCard_cardDeckNew;
                }
            }
        }
        return cardDeckCard_cardDeck;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCardDeckCard_cardDeck() {
        // The next getCardDeckCard_cardDeck call finds null and queries again, picking up rows
        // changed since the last load.
        cardDeckCard_cardDeck = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is only non-null after __setDaoSession received a non-null session, so a freshly
        // constructed entity fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Same attachment rule as delete; the row written is the one keyed by id.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Same attachment rule; refresh overwrites this object's fields from the stored row.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Builds a shuffled deck for one game. numberOfPlayer and startIndex only choose which three
     * positions the ace check inspects. With a non-null match the entries go into
     * match.getCardDeckCards() and no CardDeckCard row is inserted. With a null match each
     * position is inserted as a row. The method only appends, so calling it twice for one match
     * adds a second set of entries to that list.
     */
    public void prepareCardDeck(BaseActivity activity, TBMatchData match, int numberOfPlayer, int startIndex) {
        // This local variable shadows the field, so every query and insert in this method goes
        // through the activity's session whether or not the entity is attached.
        DaoSession daoSession = activity.getDaoSession();

        //Is card db empty?
        int numberOfCards = activity.getDaoSession().getCardDao().loadAll().size();
        // Inserts Ace, Ten, King, Queen and Jack of each of the four suits, flagged as not part of
        // the 32-card extension: exactly twenty rows.
        if (numberOfCards == 0) {
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
        }
        // Adds Nine, Eight and Seven of each suit, flagged true, only when exactly twenty cards
        // exist. Right after the seed above this takes the table from 20 to 32 rows. At any other
        // count, such as 32 on later calls, nothing is added.
        if (activity.getDaoSession().getCardDao().loadAll().size() == 20) {
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
        }


        Preferences prefs = new Preferences(activity);

        List<Card> cards = new ArrayList<Card>();

        //Is this a 32 card deck or a double deck?
        QueryBuilder<Card> qb = daoSession.getCardDao().queryBuilder();
        // Selects the high cards. The isNull branch also includes rows whose flag was never set,
        // so such rows count as high cards too.
        qb.whereOr(CardDao.Properties.IsPartOf32cardDeck.eq(false), CardDao.Properties.IsPartOf32cardDeck.isNull());
        List<Card> twentyCards = qb.list();
        // A turn-based match decides by its own flag; the stored preference decides only when no
        // match is given.
        if ((match != null && match.getCardDeckDouble()) || (match == null && prefs.isCardDeckDouble())) {
            //double deck
            cards.addAll(twentyCards);
            // The same twenty Card objects are added a second time, so each appears twice: 40
            // entries with no Nines, Eights or Sevens.
            cards.addAll(twentyCards);
        } else {
            //32 deck
            cards.addAll(twentyCards);
            // Single deck: the twenty high cards plus the twelve flagged ones, 32 entries when the
            // table holds exactly the seeded set.
            QueryBuilder<Card> qb2 = daoSession.getCardDao().queryBuilder();
            qb2.where(CardDao.Properties.IsPartOf32cardDeck.eq(true));
            cards.addAll(qb2.list());
        }

        //shuffle cards 3 times
        shuffle(cards);
        // All three passes must finish before the ace check, because that check reads fixed
        // positions of the final order.
        shuffle(cards);
        shuffle(cards);

        //ensure the trump defining start cards aren't too low
        ensureNoLowCardsAsStarter(cards, activity, prefs, numberOfPlayer, startIndex);

        // Each list position becomes one CardDeckCard, in order. On the turn-based path this order
        // is what getStartCardsFromDeck and getNextCardOfDeck read later, so positions 0 to 4
        // become the first player's start cards.
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            CardDeckCard cardDeckCard = new CardDeckCard();
            cardDeckCard.setCardDeck(this);
            cardDeckCard.setCard(card);
            if (match != null) {
                // Ids are TBMatchManager.TBM__ID plus the position, so the fourth card (i = 3)
                // gets TBM__ID + 3. These entries live only in the match data.
                cardDeckCard.setId(TBMatchManager.TBM__ID + i);
                match.getCardDeckCards().add(cardDeckCard);
            } else {
                // Without a match each entry is inserted at once, one insert per card, 32 or 40 in
                // total.
                daoSession.getCardDeckCardDao().insert(cardDeckCard);
            }
        }
    }

    /**
     * Same as prepareCardDeck except in two steps. When it seeds an empty Card table it inserts
     * Jack of Hearts, Queen of Clubs and Jack of Clubs first, and it never shuffles. Seeding only
     * happens on an empty table; on a table seeded earlier, the order is whatever the Card query
     * returns for the existing rows. The ace check is the only reordering this method applies.
     */
    public void prepareLowStartCardsCardDeck(BaseActivity activity, TBMatchData match, int numberOfPlayer, int startIndex) {
        DaoSession daoSession = activity.getDaoSession();

        //Is card db empty?
        int numberOfCards = activity.getDaoSession().getCardDao().loadAll().size();
        // Lists the same twenty cards as the shuffled variant, each once, with those three cards
        // moved to the front: 3 + 4 Hearts/Clubs rest + 3 + 5 + 5 = 20 rows.
        if (numberOfCards == 0) {
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }


            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }


            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.ACE.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.TEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.KING.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.QUEEN.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.JACK.name());
                card.setIsPartOf32cardDeck(false);
                daoSession.getCardDao().insert(card);
            }
        }
        // As in prepareCardDeck, the twelve low cards are added only when exactly twenty rows
        // exist.
        if (activity.getDaoSession().getCardDao().loadAll().size() == 20) {
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.HEARTS.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.CLUBS.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.DIAMONDS.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }

            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.NINE.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.EIGHT.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
            {
                Card card = new Card();
                card.setSuite(Suite.SPADES.name());
                card.setValue(Value.SEVEN.name());
                card.setIsPartOf32cardDeck(true);
                daoSession.getCardDao().insert(card);
            }
        }


        Preferences prefs = new Preferences(activity);

        List<Card> cards = new ArrayList<Card>();

        //Is this a 32 card deck or a double deck?
        QueryBuilder<Card> qb = daoSession.getCardDao().queryBuilder();
        // Same high-card selection as the shuffled variant; unflagged rows count as high.
        qb.whereOr(CardDao.Properties.IsPartOf32cardDeck.eq(false), CardDao.Properties.IsPartOf32cardDeck.isNull());
        List<Card> twentyCards = qb.list();
        if ((match != null && match.getCardDeckDouble()) || (match == null && prefs.isCardDeckDouble())) {
            //double deck
            cards.addAll(twentyCards);
            cards.addAll(twentyCards);
        } else {
            //32 deck
            cards.addAll(twentyCards);
            QueryBuilder<Card> qb2 = daoSession.getCardDao().queryBuilder();
            qb2.where(CardDao.Properties.IsPartOf32cardDeck.eq(true));
            cards.addAll(qb2.list());
        }

        // With no shuffle, the ace check sees the cards in query order, so the start positions
        // hold whichever cards the query returns first.
        ensureNoLowCardsAsStarter(cards, activity, prefs, numberOfPlayer, startIndex);

        // Stored the same way as in prepareCardDeck: turn-based entries get TBM__ID plus the
        // position, otherwise one row per card.
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            CardDeckCard cardDeckCard = new CardDeckCard();
            cardDeckCard.setCardDeck(this);
            cardDeckCard.setCard(card);
            if (match != null) {
                cardDeckCard.setId(TBMatchManager.TBM__ID + i);
                match.getCardDeckCards().add(cardDeckCard);
            } else {
                daoSession.getCardDeckCardDao().insert(cardDeckCard);
            }
        }
    }

    /**
     * Runs only when the stored preference selects the double deck; the match's own flag is not an
     * input here. It reads positions up to index 17, which both the 32-entry and the 40-entry
     * lists cover.
     */
    private void ensureNoLowCardsAsStarter(List<Card> cards, BaseActivity activity, Preferences prefs, int numberOfPlayer, int startIndex) {
        if (!prefs.isCardDeckDouble()) {
            return;
        }
        // Positions of the first three start cards of the seat chosen by startIndex, as described
        // at getTrumpDefinersIndicesForStartCards.
        int[] list = getTrumpDefinersIndicesForStartCards(numberOfPlayer, startIndex);


        int sumOfRanks = 0;
        Card trumpDefinerCard = cards.get(list[0]);
        // Each rank comes from Card.getRankOfCard for this deck, and the threshold of 5 below
        // applies to the sum of all three.
        sumOfRanks += trumpDefinerCard.getRankOfCard(activity, this);
        trumpDefinerCard = cards.get(list[1]);
        sumOfRanks += trumpDefinerCard.getRankOfCard(activity, this);
        trumpDefinerCard = cards.get(list[2]);
        sumOfRanks += trumpDefinerCard.getRankOfCard(activity, this);
        // The ranks of the three cards that decide trump are summed. Below 5, the definer's first
        // card is swapped with the first ace in the list.
        if (sumOfRanks < 5) {
            //swap the definer's first card with the first ace of the deck
            int aceIndex = list[0];
            // Scans from position 0, so the ace found can lie in any player's start cards or among
            // the three checked positions. For example, with list[0] = 5 and the first ace at 2,
            // the cards at positions 5 and 2 trade places.
            for (int i = 0; i < cards.size(); i++) {
                Card card = cards.get(i);
                if (card.getValueEnum().equals(Value.ACE)) {
                    aceIndex = i;
                    break;
                }
            }
            // When the list holds no ace, aceIndex stays list[0] and the swap changes nothing.
            Collections.swap(cards, list[0], aceIndex);

        }
    }

    /**
     * Returns the positions of the first three of the five start cards dealt to the seat picked by
     * startIndex, matching the five-per-player blocks of getStartCardsFromDeck. Seat A is 0–2, B
     * is 5–7, C is 10–12 and D is 15–17. Player counts other than 2, 3 and 4 keep 0–2.
     */
    public int[] getTrumpDefinersIndicesForStartCards(int numberOfPlayer, int startIndex) {
        int[] list = new int[3];
        list[0] = 0;
        list[1] = 1;
        list[2] = 2;

        // Four players: startIndex modulo 4 picks the seat, so 6 % 4 = 2 gives seat B and
        // positions 5, 6, 7. A negative startIndex that is not a multiple of 4 leaves a negative
        // remainder in Java, matches no branch and keeps 0–2.
        if (numberOfPlayer == 4) {
            //4 Player
            if (startIndex % 4 == 1 || startIndex == 1) { //A
                list[0] = 0;
                list[1] = 1;
                list[2] = 2;
            } else if (startIndex % 4 == 2 || startIndex == 2) { //B
                list[0] = 5;
                list[1] = 6;
                list[2] = 7;
            } else if (startIndex % 4 == 3 || startIndex == 3) { //C
                list[0] = 10;
                list[1] = 11;
                list[2] = 12;
            } else if (startIndex % 4 == 0) { //D
                // A remainder of 0 covers startIndex 0, 4, 8 and so on, and also negative
                // multiples of 4.
                list[0] = 15;
                list[1] = 16;
                list[2] = 17;
            }

        } else if (numberOfPlayer == 3) {
            //3 Player
            if (startIndex % 3 == 1 || startIndex == 1) { //A
                list[0] = 0;
                list[1] = 1;
                list[2] = 2;
            } else if (startIndex % 3 == 2 || startIndex == 2) { //B
                list[0] = 5;
                list[1] = 6;
                list[2] = 7;
            } else if (startIndex % 3 == 0) { //C
                // Three players reuse seats A to C. A remainder of 0 (startIndex 0, 3, 6, ...) is
                // seat C, and startIndex 7 gives 7 % 3 = 1, seat A.
                list[0] = 10;
                list[1] = 11;
                list[2] = 12;
            }
        } else if (numberOfPlayer == 2) {
            //2 Player
            if (startIndex % 2 == 0 && startIndex != 1) {
                //B
                list[0] = 5;
                // Two players: any even startIndex, including 0 and negative evens, chooses seat
                // B. Every odd one, including negative odds, falls to seat A.
                list[1] = 6;
                list[2] = 7;
            } else { //A
                list[0] = 0;
                list[1] = 1;
                list[2] = 2;
            }
        }
        return list;
    }


    /**
     * Walks every position once and swaps it with a position drawn uniformly from the whole list,
     * which may be the same position. The list is changed in place, and an empty or one-card list
     * is left as it is. For a 32-card list, a draw of 17 at i = 0 swaps positions 0 and 17, and
     * position 0 can move again when a later i draws 0. A new Random is created on each call.
     */
    public void shuffle(List<Card> list) {
        Random rnd = new Random();
        for (int i = 0; i < list.size(); i++) {
            int index = rnd.nextInt(list.size());
            Card tmp = list.get(i);
            list.set(i, list.get(index));
            list.set(index, tmp);
        }
    }

    public List<CardDeckCard> getCardDeckCards(Match match) {
        // Uses the daoSession field, so the entity must be attached. Detached, the field is null
        // and this line throws NullPointerException.
        QueryBuilder<CardDeckCard> qb = daoSession.getCardDeckCardDao()
                .queryBuilder();
        // Filters by the deck id stored on the match, not by this entity's id. The query sets no
        // ordering.
        qb.where(CardDeckCardDao.Properties.CardDeckId.eq(match
                .getCardDeckId()));

        return qb.list();
    }

    public List<CardDeckCard> getCardDeckCardsTBM(TBMatchData match) {
        // Turn-based decks are held in the match data rather than in rows, so no query runs here.
        return match.getCardDeckCards();
    }

    /**
     * Uses the turn-based list when tbMatch is non-null, else the stored rows for match. Player u
     * gets the five entries at positions 5u to 5u + 4, so with 3 players that is 0–4, 5–9 and
     * 10–14. The list needs at least 5 × numberOfPlayer entries or get throws
     * IndexOutOfBoundsException. Zero players yields an empty outer list.
     */
    public List<List<CardDeckCard>> getStartCardsFromDeck(Match match, int numberOfPlayer, TBMatchData tbMatch) {

        List<List<CardDeckCard>> startCardsPerPlayer = new ArrayList<List<CardDeckCard>>();
        List<CardDeckCard> cardDeckCards;
        if (tbMatch != null) {
            cardDeckCards = getCardDeckCardsTBM(tbMatch);
        } else {
            cardDeckCards = getCardDeckCards(match);
        }


        for (int u = 0; u < numberOfPlayer; u++) {
            List<CardDeckCard> startCardsForOnePlayer = new ArrayList<CardDeckCard>();
            //five consecutive cards per player
            int indexOfCard = u * 5;
            for (int i = indexOfCard; i < indexOfCard + 5; i++) {
                startCardsForOnePlayer.add(cardDeckCards.get(i));
            }
            startCardsPerPlayer.add(startCardsForOnePlayer);
        }
        return startCardsPerPlayer;
    }

    /**
     * Returns the entry at indexOfNextCardForExchange and then advances the cursor by one, so
     * successive calls walk the deck, for example from 15 to 16. The new value stays in this
     * object only; nothing here writes it to the database. A null cursor fails on unboxing with
     * NullPointerException.
     */
    public CardDeckCard getNextCardOfDeck(Match match, TBMatchData tbMatch) {
        List<CardDeckCard> cardDeckCards;
        if (tbMatch != null) {
            cardDeckCards = getCardDeckCardsTBM(tbMatch);
        } else {
            cardDeckCards = getCardDeckCards(match);
        }

        // An index at or past the list size throws IndexOutOfBoundsException here, before the
        // cursor moves.
        CardDeckCard card = cardDeckCards.get(indexOfNextCardForExchange);
        // Advanced only after the read succeeded, so a failed get leaves the cursor unchanged.
        indexOfNextCardForExchange += 1;

        return card;
    }

}
