/*
 * Maps TableCard entities to rows of the TABLE_CARD table through the greenDAO AbstractDao base
 * class, which calls the overridden hooks for every insert, load, update and delete. Property
 * ordinals give the column order shared by createTable, bindValues (slot ordinal plus one) and
 * readEntity (cursor offset plus ordinal), so a column change must touch all of them. Entities
 * that are loaded or inserted receive the DAO session, which TableCard needs for its relation and
 * for its own delete, update and refresh.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TABLE_CARD".
*/
public class TableCardDao extends AbstractDao<TableCard, Long> {

    public static final String TABLENAME = "TABLE_CARD";

    /**
     * Properties of entity TableCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Match and participant card ids are primitive longs and NOT NULL in the table, so every
         * table card names both.
         */
        public final static Property MatchId = new Property(1, long.class, "matchId", false, "MATCH_ID");
        public final static Property ParticipantCardId = new Property(2, long.class, "participantCardId", false, "PARTICIPANT_CARD_ID");
    }

    /**
     * Null with the one-argument constructor; attachEntity then hands null to the entities.
     */
    private DaoSession daoSession;

    public TableCardDao(DaoConfig config) {
        super(config);
    }
    
    public TableCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TABLE_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MATCH_ID\" INTEGER NOT NULL ," + // 1: matchId
                "\"PARTICIPANT_CARD_ID\" INTEGER NOT NULL );"); // 2: participantCardId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TABLE_CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TableCard entity) {
        // Clearing first keeps a previous entity's id from staying bound when this entity's id is
        // null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left NULL for a new entity, so SQLite assigns the INTEGER PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMatchId());
        stmt.bindLong(3, entity.getParticipantCardId());
    }

    @Override
    protected void attachEntity(TableCard entity) {
        super.attachEntity(entity);
        // Without this call the entity has no session, and its getParticipantCard, delete, update
        // and refresh throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TableCard readEntity(Cursor cursor, int offset) {
        // Reads three columns starting at offset, in Properties ordinal order; only the id may be
        // NULL.
        TableCard entity = new TableCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // matchId
            cursor.getLong(offset + 2) // participantCardId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TableCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchId(cursor.getLong(offset + 1));
        entity.setParticipantCardId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TableCard entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the SQLite row id equals _id, so a newly inserted entity
        // learns its key here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TableCard entity) {
        // A null entity yields a null key instead of an exception.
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
