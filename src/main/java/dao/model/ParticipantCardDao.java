/*
 * Maps ParticipantCard entities to the PARTICIPANT_CARD table. The column positions 0 to 4 in
 * Properties, createTable and readEntity match, and bindValues uses the same order shifted by one,
 * because statement parameters start at 1. Every entity read is attached to the session so that
 * its own relations can resolve. The cached query at the end backs MatchParticipant's lazy card
 * list.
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
 * DAO for table "PARTICIPANT_CARD".
*/
public class ParticipantCardDao extends AbstractDao<ParticipantCard, Long> {

    public static final String TABLENAME = "PARTICIPANT_CARD";

    /**
     * Properties of entity ParticipantCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are the column offsets read in readEntity, so reordering a property means
         * changing createTable, bindValues and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrickRoundIdentifier = new Property(1, Integer.class, "trickRoundIdentifier", false, "TRICK_ROUND_IDENTIFIER");
        public final static Property ParticipantMatchId = new Property(2, long.class, "participantMatchId", false, "PARTICIPANT_MATCH_ID");
        public final static Property CardDeckCardId = new Property(3, long.class, "cardDeckCardId", false, "CARD_DECK_CARD_ID");
        public final static Property TableCardId = new Property(4, long.class, "tableCardId", false, "TABLE_CARD_ID");
    }

    /**
     * Session handed to every entity read or inserted through attachEntity; it is null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared; each call works on a per-thread copy of it.
     */
    private Query<ParticipantCard> matchParticipant_ParticipantCard_matchQuery;

    public ParticipantCardDao(DaoConfig config) {
        super(config);
    }
    
    public ParticipantCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PARTICIPANT_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TRICK_ROUND_IDENTIFIER\" INTEGER," + // 1: trickRoundIdentifier
                "\"PARTICIPANT_MATCH_ID\" INTEGER NOT NULL ," + // 2: participantMatchId
                "\"CARD_DECK_CARD_ID\" INTEGER NOT NULL ," + // 3: cardDeckCardId
                "\"TABLE_CARD_ID\" INTEGER NOT NULL );"); // 4: tableCardId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARTICIPANT_CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ParticipantCard entity) {
        // Clears old values first, so a field skipped for being null binds NULL instead of a value
        // left from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, and SQLite then assigns the next rowid to the INTEGER
            // PRIMARY KEY column on insert.
            stmt.bindLong(1, id);
        }
 
        Integer trickRoundIdentifier = entity.getTrickRoundIdentifier();
        if (trickRoundIdentifier != null) {
            stmt.bindLong(2, trickRoundIdentifier);
        }
        // The three id columns are primitives and NOT NULL, so they are always bound.
        stmt.bindLong(3, entity.getParticipantMatchId());
        stmt.bindLong(4, entity.getCardDeckCardId());
        stmt.bindLong(5, entity.getTableCardId());
    }

    @Override
    protected void attachEntity(ParticipantCard entity) {
        super.attachEntity(entity);
        // Injects the session so the entity's relation getters and active operations work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is 0 for a plain query and
        // larger when the columns follow another table's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ParticipantCard readEntity(Cursor cursor, int offset) {
        // Arguments are read at offset plus the Properties ordinal; for example, with offset 5
        // participantMatchId comes from column 7.
        ParticipantCard entity = new ParticipantCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // trickRoundIdentifier
            cursor.getLong(offset + 2), // participantMatchId
            cursor.getLong(offset + 3), // cardDeckCardId
            cursor.getLong(offset + 4) // tableCardId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParticipantCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrickRoundIdentifier(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParticipantMatchId(cursor.getLong(offset + 2));
        entity.setCardDeckCardId(cursor.getLong(offset + 3));
        entity.setTableCardId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ParticipantCard entity, long rowId) {
        // Writes the new rowid back so the inserted entity carries its key from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ParticipantCard entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update() on these entities.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of MatchParticipant. */
    public List<ParticipantCard> _queryMatchParticipant_ParticipantCard_match(long participantMatchId) {
        // The lock guards only the one-time build, so concurrent first calls do not each build a
        // query.
        synchronized (this) {
            if (matchParticipant_ParticipantCard_matchQuery == null) {
                QueryBuilder<ParticipantCard> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which setParameter below fills with the id for
                // each call.
                queryBuilder.where(Properties.ParticipantMatchId.eq(null));
                matchParticipant_ParticipantCard_matchQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // change a query another thread is running.
        Query<ParticipantCard> query = matchParticipant_ParticipantCard_matchQuery.forCurrentThread();
        query.setParameter(0, participantMatchId);
        return query.list();
    }

}
