/*
 * Maps MatchParticipant entities to rows of the MATCH_PARTICIPANT SQLite table through greenDAO's
 * AbstractDao. The same 15-column order appears in four places: the Properties ordinals, the
 * CREATE TABLE statement, the 1-based bind slots in bindValues and the 0-based cursor offsets in
 * readEntity. A change to one must be made in all of them. Entities loaded through a
 * session-backed DAO receive the DaoSession in attachEntity. Two lazily built, cached queries list
 * the participants for a player id or a match id. The deep loaders fetch participant, PLAYER and
 * MATCH columns in one joined SELECT and fill the to-one references from that single cursor row.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "MATCH_PARTICIPANT".
*/
public class MatchParticipantDao extends AbstractDao<MatchParticipant, Long> {

    public static final String TABLENAME = "MATCH_PARTICIPANT";

    /**
     * Properties of entity MatchParticipant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset readEntity uses for this column and one less than
         * its bind slot in bindValues. The true flag marks it as the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsMatchWinner = new Property(1, Boolean.class, "isMatchWinner", false, "IS_MATCH_WINNER");
        public final static Property SeatingPosition = new Property(2, Integer.class, "seatingPosition", false, "SEATING_POSITION");
        public final static Property TotalPoints = new Property(3, Integer.class, "totalPoints", false, "TOTAL_POINTS");
        public final static Property IsTrumpDefiner = new Property(4, Boolean.class, "isTrumpDefiner", false, "IS_TRUMP_DEFINER");
        public final static Property HasRoundWinningCard = new Property(5, Boolean.class, "hasRoundWinningCard", false, "HAS_ROUND_WINNING_CARD");
        public final static Property FoldedRound = new Property(6, Boolean.class, "foldedRound", false, "FOLDED_ROUND");
        public final static Property FoldedLastRound = new Property(7, Boolean.class, "foldedLastRound", false, "FOLDED_LAST_ROUND");
        public final static Property TricksRound = new Property(8, Integer.class, "tricksRound", false, "TRICKS_ROUND");
        public final static Property CardsExchangedRound = new Property(9, Integer.class, "cardsExchangedRound", false, "CARDS_EXCHANGED_ROUND");
        public final static Property HasAlreadyExchangedCards = new Property(10, Boolean.class, "hasAlreadyExchangedCards", false, "HAS_ALREADY_EXCHANGED_CARDS");
        public final static Property TbmParticipantId = new Property(11, String.class, "tbmParticipantId", false, "TBM_PARTICIPANT_ID");
        public final static Property IsInitDone = new Property(12, Boolean.class, "isInitDone", false, "IS_INIT_DONE");
        /**
         * PlayerId and MatchId use the primitive long type to match their NOT NULL columns, so
         * they are bound and read without null checks.
         */
        public final static Property PlayerId = new Property(13, long.class, "playerId", false, "PLAYER_ID");
        public final static Property MatchId = new Property(14, long.class, "matchId", false, "MATCH_ID");
    }

    /**
     * Stays null when the one-argument constructor is used. getSelectDeep and loadCurrentDeep
     * dereference it, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Each query is built once, on first use, inside a synchronized block and then reused. Each
     * caller takes a per-thread copy before setting its parameter.
     */
    private Query<MatchParticipant> player_MatchParticipant_playersQuery;
    private Query<MatchParticipant> match_MatchParticipant_matchesQuery;

    public MatchParticipantDao(DaoConfig config) {
        super(config);
    }
    
    public MatchParticipantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // For example, ifNotExists=true yields CREATE TABLE IF NOT EXISTS "MATCH_PARTICIPANT"
        // (...). Running it again on an existing table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0/1. Because "_id" is INTEGER PRIMARY KEY, SQLite assigns
        // the rowid when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"MATCH_PARTICIPANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IS_MATCH_WINNER\" INTEGER," + // 1: isMatchWinner
                "\"SEATING_POSITION\" INTEGER," + // 2: seatingPosition
                "\"TOTAL_POINTS\" INTEGER," + // 3: totalPoints
                "\"IS_TRUMP_DEFINER\" INTEGER," + // 4: isTrumpDefiner
                "\"HAS_ROUND_WINNING_CARD\" INTEGER," + // 5: hasRoundWinningCard
                "\"FOLDED_ROUND\" INTEGER," + // 6: foldedRound
                "\"FOLDED_LAST_ROUND\" INTEGER," + // 7: foldedLastRound
                "\"TRICKS_ROUND\" INTEGER," + // 8: tricksRound
                "\"CARDS_EXCHANGED_ROUND\" INTEGER," + // 9: cardsExchangedRound
                "\"HAS_ALREADY_EXCHANGED_CARDS\" INTEGER," + // 10: hasAlreadyExchangedCards
                "\"TBM_PARTICIPANT_ID\" TEXT," + // 11: tbmParticipantId
                "\"IS_INIT_DONE\" INTEGER," + // 12: isInitDone
                "\"PLAYER_ID\" INTEGER NOT NULL ," + // 13: playerId
                "\"MATCH_ID\" INTEGER NOT NULL );"); // 14: matchId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCH_PARTICIPANT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchParticipant entity) {
        // The statement may be reused for several entities, so earlier bindings are cleared. A
        // null field then leaves its slot as SQL NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, which lets SQLite generate the key on insert.
        // updateKeyAfterInsert then writes that key back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Boolean isMatchWinner = entity.getIsMatchWinner();
        if (isMatchWinner != null) {
            // true binds 1 and false binds 0. readEntity turns any nonzero value back into true.
            stmt.bindLong(2, isMatchWinner ? 1L: 0L);
        }
 
        Integer seatingPosition = entity.getSeatingPosition();
        if (seatingPosition != null) {
            stmt.bindLong(3, seatingPosition);
        }
 
        Integer totalPoints = entity.getTotalPoints();
        if (totalPoints != null) {
            stmt.bindLong(4, totalPoints);
        }
 
        Boolean isTrumpDefiner = entity.getIsTrumpDefiner();
        if (isTrumpDefiner != null) {
            stmt.bindLong(5, isTrumpDefiner ? 1L: 0L);
        }
 
        Boolean hasRoundWinningCard = entity.getHasRoundWinningCard();
        if (hasRoundWinningCard != null) {
            stmt.bindLong(6, hasRoundWinningCard ? 1L: 0L);
        }
 
        Boolean foldedRound = entity.getFoldedRound();
        if (foldedRound != null) {
            stmt.bindLong(7, foldedRound ? 1L: 0L);
        }
 
        Boolean foldedLastRound = entity.getFoldedLastRound();
        if (foldedLastRound != null) {
            stmt.bindLong(8, foldedLastRound ? 1L: 0L);
        }
 
        Integer tricksRound = entity.getTricksRound();
        if (tricksRound != null) {
            stmt.bindLong(9, tricksRound);
        }
 
        Integer cardsExchangedRound = entity.getCardsExchangedRound();
        if (cardsExchangedRound != null) {
            stmt.bindLong(10, cardsExchangedRound);
        }
 
        Boolean hasAlreadyExchangedCards = entity.getHasAlreadyExchangedCards();
        if (hasAlreadyExchangedCards != null) {
            stmt.bindLong(11, hasAlreadyExchangedCards ? 1L: 0L);
        }
 
        String tbmParticipantId = entity.getTbmParticipantId();
        if (tbmParticipantId != null) {
            stmt.bindString(12, tbmParticipantId);
        }
 
        Boolean isInitDone = entity.getIsInitDone();
        if (isInitDone != null) {
            stmt.bindLong(13, isInitDone ? 1L: 0L);
        }
        // These values are bound unconditionally. An entity whose ids were never set stores 0 in
        // both columns.
        stmt.bindLong(14, entity.getPlayerId());
        stmt.bindLong(15, entity.getMatchId());
    }

    @Override
    protected void attachEntity(MatchParticipant entity) {
        // Gives the entity the session it needs to resolve its own relationships and to perform
        // active-entity operations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column, so it sits exactly at offset. A NULL key is returned as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchParticipant readEntity(Cursor cursor, int offset) {
        // offset lets the same reader work on joined rows where this entity's columns do not start
        // at 0. getShort(...) != 0 restores a Boolean, and SQL NULL becomes a null wrapper.
        MatchParticipant entity = new MatchParticipant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isMatchWinner
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // seatingPosition
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // totalPoints
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isTrumpDefiner
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hasRoundWinningCard
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // foldedRound
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // foldedLastRound
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // tricksRound
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // cardsExchangedRound
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasAlreadyExchangedCards
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // tbmParticipantId
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isInitDone
            cursor.getLong(offset + 13), // playerId
            cursor.getLong(offset + 14) // matchId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchParticipant entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsMatchWinner(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setSeatingPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTotalPoints(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsTrumpDefiner(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHasRoundWinningCard(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setFoldedRound(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setFoldedLastRound(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTricksRound(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCardsExchangedRound(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHasAlreadyExchangedCards(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setTbmParticipantId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsInitDone(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        // There is no isNull check here because the NOT NULL constraints keep both columns
        // populated.
        entity.setPlayerId(cursor.getLong(offset + 13));
        entity.setMatchId(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MatchParticipant entity, long rowId) {
        // The row id from the insert becomes the entity's id. For example, inserting an entity
        // with a null id that SQLite stores as row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MatchParticipant entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh on these entities.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of Player. */
    public List<MatchParticipant> _queryPlayer_MatchParticipant_players(long playerId) {
        synchronized (this) {
            if (player_MatchParticipant_playersQuery == null) {
                QueryBuilder<MatchParticipant> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0. Each call fills that slot with the real
                // player id before running the query.
                queryBuilder.where(Properties.PlayerId.eq(null));
                player_MatchParticipant_playersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setParameter here does not change
        // the parameter seen by a query running on another thread.
        Query<MatchParticipant> query = player_MatchParticipant_playersQuery.forCurrentThread();
        query.setParameter(0, playerId);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Match. */
    public List<MatchParticipant> _queryMatch_MatchParticipant_matches(long matchId) {
        synchronized (this) {
            if (match_MatchParticipant_matchesQuery == null) {
                QueryBuilder<MatchParticipant> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0, which setParameter fills with the match id
                // on each call.
                queryBuilder.where(Properties.MatchId.eq(null));
                match_MatchParticipant_matchesQuery = queryBuilder.build();
            }
        }
        Query<MatchParticipant> query = match_MatchParticipant_matchesQuery.forCurrentThread();
        query.setParameter(0, matchId);
        return query.list();
    }

    private String selectDeep;

    /**
     * The SQL is built once and cached. Its column order (this table as T, then Player as T0, then
     * Match as T1) must match the offsets that loadCurrentDeep walks.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPlayerDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getMatchDao().getAllColumns());
            builder.append(" FROM MATCH_PARTICIPANT T");
            // The LEFT JOINs keep a participant row even when no matching player or match row
            // exists; the joined columns are then NULL.
            builder.append(" LEFT JOIN PLAYER T0 ON T.\"PLAYER_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN MATCH T1 ON T.\"MATCH_ID\"=T1.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Columns are read in SELECT order. For example, with this DAO's 15 columns, Player columns
     * start at offset 15 and Match columns start at 15 plus the Player column count.
     */
    protected MatchParticipant loadCurrentDeep(Cursor cursor, boolean lock) {
        MatchParticipant entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Player player = loadCurrentOther(daoSession.getPlayerDao(), cursor, offset);
         // The reference is set only when a Player object comes back; otherwise the field keeps
         // its previous value.
         if(player != null) {
            entity.setPlayer(player);
        }
        offset += daoSession.getPlayerDao().getAllColumns().length;

        Match match = loadCurrentOther(daoSession.getMatchDao(), cursor, offset);
         if(match != null) {
            entity.setMatch(match);
        }

        return entity;    
    }

    public MatchParticipant loadDeep(Long key) {
        // Deep loading by key requires a single-column primary key.
        assertSinglePk();
        // A null key returns null without querying the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is passed as a bound argument and is not spliced into the
        // SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows returns null. More than one row throws with the row count. Only a single
            // row is loaded, under the identity-scope lock.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The finally block closes the cursor on every path, including the early return and
            // the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MatchParticipant objects. */
    public List<MatchParticipant> loadAllDeepFromCursor(Cursor cursor) {
        // The list is presized to the row count. An empty cursor skips the loop and returns an
        // empty list.
        int count = cursor.getCount();
        List<MatchParticipant> list = new ArrayList<MatchParticipant>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries.
            // Each row is then loaded with lock=false, which avoids locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The scope is unlocked in finally, so an exception while reading a row does not
                // leave it locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even if reading throws, so callers hand over ownership of the cursor.
     */
    protected List<MatchParticipant> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MatchParticipant> queryDeep(String where, String... selectionArg) {
        // where is appended after the deep SELECT's trailing space, so it must be a full clause
        // such as WHERE T."MATCH_ID"=?. The selectionArg values fill its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
