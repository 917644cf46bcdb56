/*
 * Persists CardDeckCard link rows and answers the to-many lookup of all links for one deck. Unlike
 * CardDao it keeps the session, so every entity it loads or inserts is attached and can resolve
 * its deck and card lazily. Both foreign keys are primitives and are always bound, so the NOT NULL
 * columns never receive NULL.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "CARD_DECK_CARD".
*/
public class CardDeckCardDao extends AbstractDao<CardDeckCard, Long> {

    public static final String TABLENAME = "CARD_DECK_CARD";

    /**
     * Properties of entity CardDeckCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * long.class rather than Long.class, matching the primitive entity field; readEntity reads
         * it without a null check.
         */
        public final static Property CardDeckId = new Property(1, long.class, "cardDeckId", false, "CARD_DECK_ID");
        public final static Property CardId = new Property(2, long.class, "cardId", false, "CARD_ID");
    }

    /**
     * Kept only to hand to attachEntity; it is null when the one-argument constructor is used,
     * which leaves loaded entities detached.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then reused for every deck lookup; creating it is guarded by the lock
     * on this DAO.
     */
    private Query<CardDeckCard> cardDeck_CardDeckCard_cardDeckQuery;

    public CardDeckCardDao(DaoConfig config) {
        super(config);
    }
    
    public CardDeckCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_DECK_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CARD_DECK_ID\" INTEGER NOT NULL ," + // 1: cardDeckId
                "\"CARD_ID\" INTEGER NOT NULL );"); // 2: cardId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_DECK_CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CardDeckCard entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Always bound, so an entity whose keys were never set stores 0 for both.
        stmt.bindLong(2, entity.getCardDeckId());
        stmt.bindLong(3, entity.getCardId());
    }

    @Override
    protected void attachEntity(CardDeckCard entity) {
        super.attachEntity(entity);
        // Runs after the base class has handled the entity and gives it the session its lazy
        // getters and active methods need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardDeckCard readEntity(Cursor cursor, int offset) {
        CardDeckCard entity = new CardDeckCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // cardDeckId
            cursor.getLong(offset + 2) // cardId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardDeckCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardDeckId(cursor.getLong(offset + 1));
        entity.setCardId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CardDeckCard entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardDeckCard entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of CardDeck. */
    public List<CardDeckCard> _queryCardDeck_CardDeckCard_cardDeck(long cardDeckId) {
        // The lock covers only creating the shared query; the steps after it work on a per-thread
        // copy.
        synchronized (this) {
            if (cardDeck_CardDeckCard_cardDeckQuery == null) {
                QueryBuilder<CardDeckCard> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CardDeckId.eq(null));
                cardDeck_CardDeckCard_cardDeckQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own Query instance, so setting the parameter here
        // does not disturb a lookup running on another thread.
        Query<CardDeckCard> query = cardDeck_CardDeckCard_cardDeckQuery.forCurrentThread();
        // Index 0 is the single where condition on CARD_DECK_ID; for deck 3 the query lists every
        // link row whose CARD_DECK_ID is 3.
        query.setParameter(0, cardDeckId);
        return query.list();
    }

}
