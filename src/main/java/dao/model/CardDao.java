/*
 * Maps Card objects to rows of the CARD table and back for greenDAO's AbstractDao, which calls
 * these hooks: bindValues for inserts and updates, readKey and readEntity when loading rows, and
 * updateKeyAfterInsert to copy the new row id into the entity. Column order is fixed by the
 * Properties ordinals, which the bind indexes (ordinal plus one) and the cursor offsets (offset
 * plus ordinal) must follow. Null fields are skipped when binding, so they reach the row as NULL.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CARD".
*/
public class CardDao extends AbstractDao<Card, Long> {

    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity Card.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id; these ordinals must match the column order in
         * createTable and the cursor offsets below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Suite = new Property(1, String.class, "suite", false, "SUITE");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property IsPartOf32cardDeck = new Property(3, Boolean.class, "isPartOf32cardDeck", false, "IS_PART_OF32CARD_DECK");
    }


    public CardDao(DaoConfig config) {
        super(config);
    }
    
    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so repeated calls
        // do not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SUITE\" TEXT," + // 1: suite
                "\"VALUE\" TEXT," + // 2: value
                "\"IS_PART_OF32CARD_DECK\" INTEGER);"); // 3: isPartOf32cardDeck
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Card entity) {
        // Needed because a reused statement would otherwise keep the previous entity's values in
        // the slots skipped for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String suite = entity.getSuite();
        if (suite != null) {
            stmt.bindString(2, suite);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        Boolean isPartOf32cardDeck = entity.getIsPartOf32cardDeck();
        if (isPartOf32cardDeck != null) {
            // SQLite has no boolean type; true is stored as 1 and false as 0.
            stmt.bindLong(4, isPartOf32cardDeck ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so several entities can
        // be read from one joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Card readEntity(Cursor cursor, int offset) {
        Card entity = new Card( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // suite
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // isPartOf32cardDeck
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Card entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSuite(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsPartOf32cardDeck(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Card entity, long rowId) {
        // A Card inserted with a null id gets the SQLite row id here, so its id is set after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Card entity) {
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
