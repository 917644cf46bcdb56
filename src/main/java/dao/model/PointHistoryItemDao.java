/*
 * Maps PointHistoryItem entities to rows of the POINT_HISTORY_ITEM table through the greenDAO
 * AbstractDao base class, which runs inserts, loads, updates and deletes through the hooks
 * overridden here. Property ordinals fix the column order. bindValues fills statement slot ordinal
 * plus one, and both readEntity variants read cursor column offset plus ordinal, so these must
 * change together with createTable. When the DAO has a session, it hands it to every entity it
 * loads or inserts. The cached query lists every history item of one match participant.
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
 * DAO for table "POINT_HISTORY_ITEM".
*/
public class PointHistoryItemDao extends AbstractDao<PointHistoryItem, Long> {

    public static final String TABLENAME = "POINT_HISTORY_ITEM";

    /**
     * Properties of entity PointHistoryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key flag make this the key that readKey reads and that
         * updateKeyAfterInsert writes back.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Round = new Property(1, Integer.class, "round", false, "ROUND");
        public final static Property Points = new Property(2, Integer.class, "points", false, "POINTS");
        /**
         * Unlike the other properties this is a primitive long, because the column is NOT NULL: an
         * item always belongs to exactly one match participant.
         */
        public final static Property MatchParticipantId = new Property(3, long.class, "matchParticipantId", false, "MATCH_PARTICIPANT_ID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity then hands null to every
     * entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by the to-many lookup and reused afterwards.
     */
    private Query<PointHistoryItem> matchParticipant_PointHistoryItem_MatchParticipantQuery;

    public PointHistoryItemDao(DaoConfig config) {
        super(config);
    }
    
    public PointHistoryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_HISTORY_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROUND\" INTEGER," + // 1: round
                "\"POINTS\" INTEGER," + // 2: points
                "\"MATCH_PARTICIPANT_ID\" INTEGER NOT NULL );"); // 3: matchParticipantId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_HISTORY_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PointHistoryItem entity) {
        // Statements are reused between entities, so clearing first makes a skipped bind below a
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, and SQLite then picks a new value for the INTEGER PRIMARY
        // KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer round = entity.getRound();
        if (round != null) {
            stmt.bindLong(2, round);
        }
 
        Integer points = entity.getPoints();
        if (points != null) {
            stmt.bindLong(3, points);
        }
        // Always bound, since a primitive cannot be null and the column rejects NULL.
        stmt.bindLong(4, entity.getMatchParticipantId());
    }

    @Override
    protected void attachEntity(PointHistoryItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset, so a joined
        // query can place the block anywhere in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PointHistoryItem readEntity(Cursor cursor, int offset) {
        PointHistoryItem entity = new PointHistoryItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // round
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // points
            cursor.getLong(offset + 3) // matchParticipantId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointHistoryItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRound(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPoints(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMatchParticipantId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PointHistoryItem entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the SQLite row id is the _id value, so the entity
        // receives the id it was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PointHistoryItem entity) {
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
    
    /** Internal query to resolve the to-many relationship of MatchParticipant. */
    public List<PointHistoryItem> _queryMatchParticipant_PointHistoryItem_MatchParticipant(long matchParticipantId) {
        // Only the creation is locked, so two threads arriving together still build the query
        // once.
        synchronized (this) {
            if (matchParticipant_PointHistoryItem_MatchParticipantQuery == null) {
                QueryBuilder<PointHistoryItem> queryBuilder = queryBuilder();
                // The null is a placeholder that setParameter replaces with the participant id on
                // every call.
                queryBuilder.where(Properties.MatchParticipantId.eq(null));
                matchParticipant_PointHistoryItem_MatchParticipantQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter here
        // does not disturb a call running on another thread. For example, id 7 lists every row
        // whose MATCH_PARTICIPANT_ID is 7.
        Query<PointHistoryItem> query = matchParticipant_PointHistoryItem_MatchParticipantQuery.forCurrentThread();
        query.setParameter(0, matchParticipantId);
        return query.list();
    }

}
