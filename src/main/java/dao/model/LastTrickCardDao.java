/*
 * Maps LastTrickCard objects to and from rows of the LAST_TRICK_CARD table for the DAO base class,
 * which calls these hooks when it inserts, loads, refreshes or updates. Each column has one
 * ordinal, used by the Properties constants, the CREATE TABLE text and the cursor offsets, and
 * used plus one as the bind index. These places must change together. When the DAO is built with a
 * session, it hands that session to every entity it attaches. The per-match lookup builds its
 * query once and reuses it for every match id.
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
 * DAO for table "LAST_TRICK_CARD".
*/
public class LastTrickCardDao extends AbstractDao<LastTrickCard, Long> {

    public static final String TABLENAME = "LAST_TRICK_CARD";

    /**
     * Properties of entity LastTrickCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's offset within this entity's part of a row, and the true flag
         * marks "_id" as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SeatingPosition = new Property(1, Integer.class, "seatingPosition", false, "SEATING_POSITION");
        public final static Property IsWinnerCard = new Property(2, Boolean.class, "isWinnerCard", false, "IS_WINNER_CARD");
        public final static Property IsStarterCard = new Property(3, Boolean.class, "isStarterCard", false, "IS_STARTER_CARD");
        public final static Property CardPositionBasedOnCurrentViewer = new Property(4, Integer.class, "cardPositionBasedOnCurrentViewer", false, "CARD_POSITION_BASED_ON_CURRENT_VIEWER");
        public final static Property MatchParticipantId = new Property(5, Long.class, "matchParticipantId", false, "MATCH_PARTICIPANT_ID");
        /**
         * MatchId and CardId are primitive long, matching the NOT NULL columns. The other
         * properties are boxed and may be null.
         */
        public final static Property MatchId = new Property(6, long.class, "matchId", false, "MATCH_ID");
        public final static Property CardId = new Property(7, long.class, "cardId", false, "CARD_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity passes null on.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryMatch_Match_lastTrickCards and kept for the life of this
     * DAO.
     */
    private Query<LastTrickCard> match_Match_lastTrickCardsQuery;

    public LastTrickCardDao(DaoConfig config) {
        super(config);
    }
    
    public LastTrickCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so SQLite assigns the key when an insert leaves it
        // unbound. Only MATCH_ID and CARD_ID refuse NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_TRICK_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SEATING_POSITION\" INTEGER," + // 1: seatingPosition
                "\"IS_WINNER_CARD\" INTEGER," + // 2: isWinnerCard
                "\"IS_STARTER_CARD\" INTEGER," + // 3: isStarterCard
                "\"CARD_POSITION_BASED_ON_CURRENT_VIEWER\" INTEGER," + // 4: cardPositionBasedOnCurrentViewer
                "\"MATCH_PARTICIPANT_ID\" INTEGER," + // 5: matchParticipantId
                "\"MATCH_ID\" INTEGER NOT NULL ," + // 6: matchId
                "\"CARD_ID\" INTEGER NOT NULL );"); // 7: cardId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_TRICK_CARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LastTrickCard entity) {
        // The base class reuses statements, so old bindings are cleared first. A field skipped
        // below because it is null is then written as NULL, not as a value left over from the
        // previous card.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices count from one, so each is the property ordinal plus one. A null id
            // binds nothing, and SQLite picks the key.
            stmt.bindLong(1, id);
        }
 
        Integer seatingPosition = entity.getSeatingPosition();
        if (seatingPosition != null) {
            stmt.bindLong(2, seatingPosition);
        }
 
        Boolean isWinnerCard = entity.getIsWinnerCard();
        if (isWinnerCard != null) {
            // Flags are stored as 1 or 0. readEntity reads any nonzero value back as true.
            stmt.bindLong(3, isWinnerCard ? 1L: 0L);
        }
 
        Boolean isStarterCard = entity.getIsStarterCard();
        if (isStarterCard != null) {
            stmt.bindLong(4, isStarterCard ? 1L: 0L);
        }
 
        Integer cardPositionBasedOnCurrentViewer = entity.getCardPositionBasedOnCurrentViewer();
        if (cardPositionBasedOnCurrentViewer != null) {
            stmt.bindLong(5, cardPositionBasedOnCurrentViewer);
        }
 
        Long matchParticipantId = entity.getMatchParticipantId();
        if (matchParticipantId != null) {
            stmt.bindLong(6, matchParticipantId);
        }
        // Bound with no null check, because the NOT NULL columns need a value in every row.
        stmt.bindLong(7, entity.getMatchId());
        stmt.bindLong(8, entity.getCardId());
    }

    @Override
    protected void attachEntity(LastTrickCard entity) {
        // The base class registers the entity first, and only then is the stored session handed to
        // it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LastTrickCard readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the same code works
        // when other columns come first. Arguments follow the constructor's column order, and each
        // NULL becomes null.
        LastTrickCard entity = new LastTrickCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // seatingPosition
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isWinnerCard
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isStarterCard
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // cardPositionBasedOnCurrentViewer
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // matchParticipantId
            cursor.getLong(offset + 6), // matchId
            cursor.getLong(offset + 7) // cardId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LastTrickCard entity, int offset) {
        // Refills an existing instance using the same mapping as the constructing readEntity. Keep
        // the two in step when a column changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeatingPosition(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsWinnerCard(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsStarterCard(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCardPositionBasedOnCurrentViewer(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMatchParticipantId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMatchId(cursor.getLong(offset + 6));
        entity.setCardId(cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LastTrickCard entity, long rowId) {
        // Copies the new rowid into the entity so that later updates and deletes reach this row.
        // For example, an insert given rowid 12 leaves getId() at 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LastTrickCard entity) {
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
    
    /** Internal query to resolve the to-many relationship of Match. */
    public List<LastTrickCard> _queryMatch_Match_lastTrickCards(long matchId) {
        // The lock covers only the lazy build, so two threads cannot both create the cached query.
        // The query itself runs outside the lock.
        synchronized (this) {
            if (match_Match_lastTrickCardsQuery == null) {
                QueryBuilder<LastTrickCard> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MatchId.eq(null));
                match_Match_lastTrickCardsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so setting the parameter
        // does not disturb other threads.
        Query<LastTrickCard> query = match_Match_lastTrickCardsQuery.forCurrentThread();
        // Parameter 0 is the MATCH_ID condition. For matchId 7 the list holds every row whose
        // MATCH_ID is 7, and it is empty when none match.
        query.setParameter(0, matchId);
        return query.list();
    }

}
