/*
 * Maps Player entities to the PLAYER table. The column positions in Properties, createTable and
 * both readEntity methods are 0 to 4, and bindValues uses them plus one. Boolean isComputer is
 * stored as an INTEGER 1 or 0 and read back as non-zero, and every nullable field stays SQL NULL
 * when it is null. Entities that pass through attachEntity get the session, so their relation list
 * and active operations work.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PLAYER".
*/
public class PlayerDao extends AbstractDao<Player, Long> {

    public static final String TABLENAME = "PLAYER";

    /**
     * Properties of entity Player.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the cursor offsets used when reading, so a change here must be matched in
         * createTable, bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlayerName = new Property(1, String.class, "playerName", false, "PLAYER_NAME");
        public final static Property IsComputer = new Property(2, Boolean.class, "isComputer", false, "IS_COMPUTER");
        public final static Property TbmPlayerId = new Property(3, String.class, "tbmPlayerId", false, "TBM_PLAYER_ID");
        public final static Property TbmPlayerIconImageUri = new Property(4, String.class, "tbmPlayerIconImageUri", false, "TBM_PLAYER_ICON_IMAGE_URI");
    }

    /**
     * Injected into every attached Player; it is null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public PlayerDao(DaoConfig config) {
        super(config);
    }
    
    public PlayerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing against an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so any field other than the key can be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PLAYER_NAME\" TEXT," + // 1: playerName
                "\"IS_COMPUTER\" INTEGER," + // 2: isComputer
                "\"TBM_PLAYER_ID\" TEXT," + // 3: tbmPlayerId
                "\"TBM_PLAYER_ICON_IMAGE_URI\" TEXT);"); // 4: tbmPlayerIconImageUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Player entity) {
        // Clearing first means a null field skipped below is written as NULL instead of a value
        // left bound from an earlier row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Unbound when null, so SQLite picks the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String playerName = entity.getPlayerName();
        if (playerName != null) {
            stmt.bindString(2, playerName);
        }
 
        Boolean isComputer = entity.getIsComputer();
        if (isComputer != null) {
            // true is bound as 1 and false as 0; a null flag is left unbound and stored as NULL.
            stmt.bindLong(3, isComputer ? 1L: 0L);
        }
 
        String tbmPlayerId = entity.getTbmPlayerId();
        if (tbmPlayerId != null) {
            stmt.bindString(4, tbmPlayerId);
        }
 
        String tbmPlayerIconImageUri = entity.getTbmPlayerIconImageUri();
        if (tbmPlayerIconImageUri != null) {
            stmt.bindString(5, tbmPlayerIconImageUri);
        }
    }

    @Override
    protected void attachEntity(Player entity) {
        super.attachEntity(entity);
        // Gives the entity the session its relation getter and delete, update and refresh need.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where the Player columns begin in the cursor, which is 0 unless they follow
        // another table's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Player readEntity(Cursor cursor, int offset) {
        // isComputer is rebuilt from the short value: 1 gives true, 0 gives false and SQL NULL
        // gives null, so all three states survive a round trip.
        Player entity = new Player( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // playerName
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isComputer
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tbmPlayerId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // tbmPlayerIconImageUri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Player entity, int offset) {
        // Overwrites every field of an existing instance, including null values, so no value from
        // before the refresh is kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlayerName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsComputer(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setTbmPlayerId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTbmPlayerIconImageUri(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Player entity, long rowId) {
        // Stores the rowid SQLite assigned, so a player inserted without an id now has one.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Player entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on players.
        return true;
    }
    
}
