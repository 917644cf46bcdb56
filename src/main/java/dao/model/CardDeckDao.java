/*
 * Maps CardDeck objects to the CARD_DECK table for greenDAO: it binds fields to an insert or
 * update statement, rebuilds entities from cursor rows, and writes the new row id back after an
 * insert. Like the link-row DAO it keeps the session and hands it to every entity it manages
 * through __setDaoSession. Every column besides the key is nullable; a null from a getter is
 * stored as SQL NULL and read back as null.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CARD_DECK".
*/
public class CardDeckDao extends AbstractDao<CardDeck, Long> {

    public static final String TABLENAME = "CARD_DECK";

    /**
     * Properties of entity CardDeck.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer, not int, so an unset index stays null rather than 0.
         */
        public final static Property IndexOfNextCardForExchange = new Property(1, Integer.class, "indexOfNextCardForExchange", false, "INDEX_OF_NEXT_CARD_FOR_EXCHANGE");
        public final static Property CardDeckName = new Property(2, String.class, "cardDeckName", false, "CARD_DECK_NAME");
        /**
         * Read by Card.getRankOfCard; a null here makes the rank fall back to the stored
         * preference.
         */
        public final static Property Is10High = new Property(3, Boolean.class, "is10High", false, "IS10_HIGH");
        /**
         * Stored as milliseconds since the epoch in an INTEGER column, taken from Date.getTime.
         */
        public final static Property CardDeckCreationDate = new Property(4, java.util.Date.class, "cardDeckCreationDate", false, "CARD_DECK_CREATION_DATE");
    }

    private DaoSession daoSession;

    public CardDeckDao(DaoConfig config) {
        super(config);
    }
    
    public CardDeckDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals 0 to 4 that bindValues and readEntity
        // use.
        db.execSQL("CREATE TABLE " + constraint + "\"CARD_DECK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INDEX_OF_NEXT_CARD_FOR_EXCHANGE\" INTEGER," + // 1: indexOfNextCardForExchange
                "\"CARD_DECK_NAME\" TEXT," + // 2: cardDeckName
                "\"IS10_HIGH\" INTEGER," + // 3: is10High
                "\"CARD_DECK_CREATION_DATE\" INTEGER);"); // 4: cardDeckCreationDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_DECK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CardDeck entity) {
        // Clears earlier bindings so a null field reaches the row as NULL and not as a value left
        // from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer indexOfNextCardForExchange = entity.getIndexOfNextCardForExchange();
        if (indexOfNextCardForExchange != null) {
            // The Integer is widened to a long for binding and read back with getInt.
            stmt.bindLong(2, indexOfNextCardForExchange);
        }
 
        String cardDeckName = entity.getCardDeckName();
        if (cardDeckName != null) {
            stmt.bindString(3, cardDeckName);
        }
 
        Boolean is10High = entity.getIs10High();
        if (is10High != null) {
            // true is written as 1 and false as 0; a null setting stays NULL, which
            // Card.getRankOfCard treats as not set.
            stmt.bindLong(4, is10High ? 1L: 0L);
        }
 
        java.util.Date cardDeckCreationDate = entity.getCardDeckCreationDate();
        if (cardDeckCreationDate != null) {
            // A date becomes its millisecond count; for example, the epoch start is stored as 0
            // and read back as new Date(0).
            stmt.bindLong(5, cardDeckCreationDate.getTime());
        }
    }

    @Override
    protected void attachEntity(CardDeck entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted deck the session kept here, which is null when the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CardDeck readEntity(Cursor cursor, int offset) {
        CardDeck entity = new CardDeck( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // indexOfNextCardForExchange
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cardDeckName
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // is10High
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // cardDeckCreationDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CardDeck entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIndexOfNextCardForExchange(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCardDeckName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs10High(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCardDeckCreationDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CardDeck entity, long rowId) {
        // An inserted deck gets its row id here; CardDeckCard.setCardDeck needs that id because it
        // unboxes it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CardDeck entity) {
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
    
}
