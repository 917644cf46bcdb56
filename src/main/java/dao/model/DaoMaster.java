/*
 * Entry point to the schema: it can create all eleven tables, builds one DaoConfig per DAO class
 * for a given database, and starts sessions that share those configs.
 */
package dao.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 13): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the base class together with the database; the table layouts created below belong
     * to this version.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are left as they are, so their columns are
        // not changed.
        CardDao.createTable(db, ifNotExists);
        CardDeckDao.createTable(db, ifNotExists);
        CardDeckCardDao.createTable(db, ifNotExists);
        LastTrickCardDao.createTable(db, ifNotExists);
        LevelDao.createTable(db, ifNotExists);
        MatchDao.createTable(db, ifNotExists);
        MatchParticipantDao.createTable(db, ifNotExists);
        ParticipantCardDao.createTable(db, ifNotExists);
        PlayerDao.createTable(db, ifNotExists);
        PointHistoryItemDao.createTable(db, ifNotExists);
        TableCardDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO class must be registered here, since DaoSession looks up each config by class
        // and fails when one is missing.
        registerDaoClass(CardDao.class);
        registerDaoClass(CardDeckDao.class);
        registerDaoClass(CardDeckCardDao.class);
        registerDaoClass(LastTrickCardDao.class);
        registerDaoClass(LevelDao.class);
        registerDaoClass(MatchDao.class);
        registerDaoClass(MatchParticipantDao.class);
        registerDaoClass(ParticipantCardDao.class);
        registerDaoClass(PlayerDao.class);
        registerDaoClass(PointHistoryItemDao.class);
        registerDaoClass(TableCardDao.class);
    }
    
    /**
     * The session identity scope hands out one object per row, which the app relies on when it
     * compares entities by reference.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
