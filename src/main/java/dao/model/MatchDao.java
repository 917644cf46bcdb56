/*
 * Maps Match objects to the MATCH table for the DAO base class, which calls these hooks on insert,
 * load, refresh and update. Each of the 18 columns has one ordinal, used by the Properties
 * constants, the CREATE TABLE text and the cursor offsets, and used plus one as the bind index. A
 * new column must therefore be added in all four places at the same position. Dates are kept as
 * millisecond counts in INTEGER columns and flags as 1 or 0, and only LEVEL_ID is required. When
 * the DAO is built with a session, it passes the session to every entity it attaches.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MATCH".
*/
public class MatchDao extends AbstractDao<Match, Long> {

    /**
     * Same name as the quoted literal in createTable and dropTable, so renaming the table means
     * editing all three.
     */
    public static final String TABLENAME = "MATCH";

    /**
     * Properties of entity Match.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's offset within a row. Id is the primary key, stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MatchName = new Property(1, String.class, "matchName", false, "MATCH_NAME");
        /**
         * Dates are declared as java.util.Date here but live in INTEGER columns. bindValues and
         * readEntity convert them.
         */
        public final static Property MatchStartDate = new Property(2, java.util.Date.class, "matchStartDate", false, "MATCH_START_DATE");
        public final static Property MatchEndDate = new Property(3, java.util.Date.class, "matchEndDate", false, "MATCH_END_DATE");
        public final static Property LastEditDate = new Property(4, java.util.Date.class, "lastEditDate", false, "LAST_EDIT_DATE");
        public final static Property TrumpSuite = new Property(5, String.class, "trumpSuite", false, "TRUMP_SUITE");
        public final static Property IsEnded = new Property(6, Boolean.class, "isEnded", false, "IS_ENDED");
        public final static Property IsWonByHumanPlayer = new Property(7, Boolean.class, "isWonByHumanPlayer", false, "IS_WON_BY_HUMAN_PLAYER");
        public final static Property IsNewMatchCreatedFromThis = new Property(8, Boolean.class, "isNewMatchCreatedFromThis", false, "IS_NEW_MATCH_CREATED_FROM_THIS");
        public final static Property IsTrumpDefined = new Property(9, Boolean.class, "isTrumpDefined", false, "IS_TRUMP_DEFINED");
        public final static Property IsPlayingStarted = new Property(10, Boolean.class, "isPlayingStarted", false, "IS_PLAYING_STARTED");
        public final static Property IsLatestRoundHeartsBlind = new Property(11, Boolean.class, "isLatestRoundHeartsBlind", false, "IS_LATEST_ROUND_HEARTS_BLIND");
        public final static Property HasSeenOptionHeartsBlind = new Property(12, Boolean.class, "hasSeenOptionHeartsBlind", false, "HAS_SEEN_OPTION_HEARTS_BLIND");
        public final static Property NumberOfRounds = new Property(13, Integer.class, "numberOfRounds", false, "NUMBER_OF_ROUNDS");
        /**
         * IslatestRoundOver and ISLATEST_ROUND_OVER are the names in use, and queries must spell
         * them exactly so.
         */
        public final static Property IslatestRoundOver = new Property(14, Boolean.class, "islatestRoundOver", false, "ISLATEST_ROUND_OVER");
        public final static Property IsTBMatch = new Property(15, Boolean.class, "isTBMatch", false, "IS_TBMATCH");
        /**
         * LevelId is the only primitive property, matching the NOT NULL LEVEL_ID column.
         * CardDeckId stays boxed and may be null.
         */
        public final static Property LevelId = new Property(16, long.class, "levelId", false, "LEVEL_ID");
        public final static Property CardDeckId = new Property(17, Long.class, "cardDeckId", false, "CARD_DECK_ID");
    }

    /**
     * Set only by the two-argument constructor and null otherwise. attachEntity hands it to each
     * entity.
     */
    private DaoSession daoSession;

    public MatchDao(DaoConfig config) {
        super(config);
    }
    
    public MatchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS, so an existing MATCH table is kept.
        // With false, SQLite rejects the statement when the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it unbound.
        // LEVEL_ID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"MATCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MATCH_NAME\" TEXT," + // 1: matchName
                "\"MATCH_START_DATE\" INTEGER," + // 2: matchStartDate
                "\"MATCH_END_DATE\" INTEGER," + // 3: matchEndDate
                "\"LAST_EDIT_DATE\" INTEGER," + // 4: lastEditDate
                "\"TRUMP_SUITE\" TEXT," + // 5: trumpSuite
                "\"IS_ENDED\" INTEGER," + // 6: isEnded
                "\"IS_WON_BY_HUMAN_PLAYER\" INTEGER," + // 7: isWonByHumanPlayer
                "\"IS_NEW_MATCH_CREATED_FROM_THIS\" INTEGER," + // 8: isNewMatchCreatedFromThis
                "\"IS_TRUMP_DEFINED\" INTEGER," + // 9: isTrumpDefined
                "\"IS_PLAYING_STARTED\" INTEGER," + // 10: isPlayingStarted
                "\"IS_LATEST_ROUND_HEARTS_BLIND\" INTEGER," + // 11: isLatestRoundHeartsBlind
                "\"HAS_SEEN_OPTION_HEARTS_BLIND\" INTEGER," + // 12: hasSeenOptionHeartsBlind
                "\"NUMBER_OF_ROUNDS\" INTEGER," + // 13: numberOfRounds
                "\"ISLATEST_ROUND_OVER\" INTEGER," + // 14: islatestRoundOver
                "\"IS_TBMATCH\" INTEGER," + // 15: isTBMatch
                "\"LEVEL_ID\" INTEGER NOT NULL ," + // 16: levelId
                "\"CARD_DECK_ID\" INTEGER);"); // 17: cardDeckId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Match entity) {
        // The base class reuses statements, so old bindings are cleared first. A field skipped
        // below because it is null is then written as NULL, not carried over from the previous
        // match.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are the ordinal plus one. A null id binds nothing, and SQLite chooses
            // the key.
            stmt.bindLong(1, id);
        }
 
        String matchName = entity.getMatchName();
        if (matchName != null) {
            stmt.bindString(2, matchName);
        }
 
        java.util.Date matchStartDate = entity.getMatchStartDate();
        if (matchStartDate != null) {
            // getTime() gives milliseconds since the epoch, and readEntity rebuilds the Date from
            // the same number, so a round trip keeps the exact instant.
            stmt.bindLong(3, matchStartDate.getTime());
        }
 
        java.util.Date matchEndDate = entity.getMatchEndDate();
        if (matchEndDate != null) {
            stmt.bindLong(4, matchEndDate.getTime());
        }
 
        java.util.Date lastEditDate = entity.getLastEditDate();
        if (lastEditDate != null) {
            stmt.bindLong(5, lastEditDate.getTime());
        }
 
        String trumpSuite = entity.getTrumpSuite();
        if (trumpSuite != null) {
            stmt.bindString(6, trumpSuite);
        }
 
        Boolean isEnded = entity.getIsEnded();
        if (isEnded != null) {
            // True becomes 1 and false becomes 0. readEntity reads any nonzero value back as true.
            stmt.bindLong(7, isEnded ? 1L: 0L);
        }
 
        Boolean isWonByHumanPlayer = entity.getIsWonByHumanPlayer();
        if (isWonByHumanPlayer != null) {
            stmt.bindLong(8, isWonByHumanPlayer ? 1L: 0L);
        }
 
        Boolean isNewMatchCreatedFromThis = entity.getIsNewMatchCreatedFromThis();
        if (isNewMatchCreatedFromThis != null) {
            stmt.bindLong(9, isNewMatchCreatedFromThis ? 1L: 0L);
        }
 
        Boolean isTrumpDefined = entity.getIsTrumpDefined();
        if (isTrumpDefined != null) {
            stmt.bindLong(10, isTrumpDefined ? 1L: 0L);
        }
 
        Boolean isPlayingStarted = entity.getIsPlayingStarted();
        if (isPlayingStarted != null) {
            stmt.bindLong(11, isPlayingStarted ? 1L: 0L);
        }
 
        Boolean isLatestRoundHeartsBlind = entity.getIsLatestRoundHeartsBlind();
        if (isLatestRoundHeartsBlind != null) {
            stmt.bindLong(12, isLatestRoundHeartsBlind ? 1L: 0L);
        }
 
        Boolean hasSeenOptionHeartsBlind = entity.getHasSeenOptionHeartsBlind();
        if (hasSeenOptionHeartsBlind != null) {
            stmt.bindLong(13, hasSeenOptionHeartsBlind ? 1L: 0L);
        }
 
        Integer numberOfRounds = entity.getNumberOfRounds();
        if (numberOfRounds != null) {
            stmt.bindLong(14, numberOfRounds);
        }
 
        Boolean islatestRoundOver = entity.getIslatestRoundOver();
        if (islatestRoundOver != null) {
            stmt.bindLong(15, islatestRoundOver ? 1L: 0L);
        }
 
        Boolean isTBMatch = entity.getIsTBMatch();
        if (isTBMatch != null) {
            // IsTBMatch, with ordinal 15, binds at index 16 and is read at offset plus 15. This
            // shows the shift between the two numberings.
            stmt.bindLong(16, isTBMatch ? 1L: 0L);
        }
        // Bound with no null check, because LEVEL_ID is NOT NULL and every match row carries a
        // level id.
        stmt.bindLong(17, entity.getLevelId());
 
        Long cardDeckId = entity.getCardDeckId();
        if (cardDeckId != null) {
            // CARD_DECK_ID is optional, so a null deck id leaves the column NULL.
            stmt.bindLong(18, cardDeckId);
        }
    }

    @Override
    protected void attachEntity(Match entity) {
        // The base class registers the entity first, and then the stored session is handed to it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, at offset plus 0, and NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Match readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code works when
        // other columns come first. NULL columns become null, dates are rebuilt from milliseconds,
        // and flags read as true when nonzero. LEVEL_ID is read with no null check, since that
        // column cannot be NULL.
        Match entity = new Match( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // matchName
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // matchStartDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // matchEndDate
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // lastEditDate
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // trumpSuite
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isEnded
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isWonByHumanPlayer
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isNewMatchCreatedFromThis
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isTrumpDefined
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isPlayingStarted
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isLatestRoundHeartsBlind
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // hasSeenOptionHeartsBlind
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // numberOfRounds
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // islatestRoundOver
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isTBMatch
            cursor.getLong(offset + 16), // levelId
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // cardDeckId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Match entity, int offset) {
        // Refreshes an existing instance with the same mapping as the constructing readEntity.
        // Keep both in step when columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMatchName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMatchStartDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setMatchEndDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setLastEditDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTrumpSuite(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsEnded(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsWonByHumanPlayer(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsNewMatchCreatedFromThis(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsTrumpDefined(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsPlayingStarted(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsLatestRoundHeartsBlind(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setHasSeenOptionHeartsBlind(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setNumberOfRounds(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIslatestRoundOver(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsTBMatch(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        // No null check here either, matching the primitive levelId property.
        entity.setLevelId(cursor.getLong(offset + 16));
        entity.setCardDeckId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Match entity, long rowId) {
        // Copies the new rowid into the entity. For rowid 9, getId() becomes 9, which later
        // updates and deletes need in order to find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Match entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing MATCH rows.
        return true;
    }
    
}
