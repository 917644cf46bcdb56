/*
 * Maps Level objects to the LEVEL table for the DAO base class, which calls these hooks on insert,
 * load, refresh and update. Each column has one ordinal, used by the Properties constants, the
 * CREATE TABLE text and the cursor offsets, and used plus one as the bind index. Unlike the other
 * DAOs here, it keeps no session and attaches nothing to its entities. Every column except the key
 * is plain nullable data.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LEVEL".
*/
public class LevelDao extends AbstractDao<Level, Long> {

    public static final String TABLENAME = "LEVEL";

    /**
     * Properties of entity Level.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's offset within a row, and the true flag marks "_id" as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LevelNumber = new Property(1, Integer.class, "levelNumber", false, "LEVEL_NUMBER");
        public final static Property LevelName = new Property(2, String.class, "levelName", false, "LEVEL_NAME");
        public final static Property NumberOfPlayers = new Property(3, Integer.class, "numberOfPlayers", false, "NUMBER_OF_PLAYERS");
        public final static Property IsFoldingAllowed = new Property(4, Boolean.class, "isFoldingAllowed", false, "IS_FOLDING_ALLOWED");
        public final static Property NumberOfExchangeCards = new Property(5, Integer.class, "numberOfExchangeCards", false, "NUMBER_OF_EXCHANGE_CARDS");
        public final static Property InformationAboutLevel = new Property(6, String.class, "informationAboutLevel", false, "INFORMATION_ABOUT_LEVEL");
    }


    public LevelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class. This DAO keeps no copy of it.
     */
    public LevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing LEVEL table is left as it is, so repeating the call
        // does nothing. With false, SQLite rejects the statement if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column has NOT NULL, so any field may be stored as NULL. "_id" is INTEGER PRIMARY
        // KEY, so SQLite assigns it when it is left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"LEVEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LEVEL_NUMBER\" INTEGER," + // 1: levelNumber
                "\"LEVEL_NAME\" TEXT," + // 2: levelName
                "\"NUMBER_OF_PLAYERS\" INTEGER," + // 3: numberOfPlayers
                "\"IS_FOLDING_ALLOWED\" INTEGER," + // 4: isFoldingAllowed
                "\"NUMBER_OF_EXCHANGE_CARDS\" INTEGER," + // 5: numberOfExchangeCards
                "\"INFORMATION_ABOUT_LEVEL\" TEXT);"); // 6: informationAboutLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEVEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Level entity) {
        // Clears bindings left from the last entity on the reused statement, so a null field below
        // is written as NULL and not as an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer levelNumber = entity.getLevelNumber();
        if (levelNumber != null) {
            // Statement parameters count from one, so LevelNumber, with ordinal 1, binds at index
            // 2.
            stmt.bindLong(2, levelNumber);
        }
 
        String levelName = entity.getLevelName();
        if (levelName != null) {
            // Text fields use bindString. A null name binds nothing and stays NULL.
            stmt.bindString(3, levelName);
        }
 
        Integer numberOfPlayers = entity.getNumberOfPlayers();
        if (numberOfPlayers != null) {
            stmt.bindLong(4, numberOfPlayers);
        }
 
        Boolean isFoldingAllowed = entity.getIsFoldingAllowed();
        if (isFoldingAllowed != null) {
            // Stored as 1 or 0. readEntity treats any nonzero value as true.
            stmt.bindLong(5, isFoldingAllowed ? 1L: 0L);
        }
 
        Integer numberOfExchangeCards = entity.getNumberOfExchangeCards();
        if (numberOfExchangeCards != null) {
            stmt.bindLong(6, numberOfExchangeCards);
        }
 
        String informationAboutLevel = entity.getInformationAboutLevel();
        if (informationAboutLevel != null) {
            stmt.bindString(7, informationAboutLevel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is this entity's first column, at offset plus 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Level readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor row. Each NULL becomes
        // null, and the arguments follow Level's constructor order.
        Level entity = new Level( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // levelNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // levelName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // numberOfPlayers
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isFoldingAllowed
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // numberOfExchangeCards
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // informationAboutLevel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Level entity, int offset) {
        // Applies the same mapping as the constructing readEntity to an existing instance. Change
        // both together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevelNumber(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLevelName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumberOfPlayers(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsFoldingAllowed(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setNumberOfExchangeCards(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setInformationAboutLevel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Level entity, long rowId) {
        // Writes the rowid SQLite assigned into the entity. An insert given rowid 5 leaves getId()
        // at 5, so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Level entity) {
        // A null entity has no key and yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update LEVEL rows.
        return true;
    }
    
}
