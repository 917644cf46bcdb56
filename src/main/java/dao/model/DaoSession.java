/*
 * Holds one instance of every DAO for a database and an entity cache setting, and is what entities
 * receive to resolve their relations. The constructor copies each shared DaoConfig, gives the copy
 * an identity scope of the requested type, builds the DAO from it and registers that DAO for its
 * entity class. Because the copies belong to this session alone, two sessions never share cached
 * entities, and clear empties only this session's caches.
 */
package dao.model;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds the identity scope its DAO caches
     * entities in.
     */
    private final DaoConfig cardDaoConfig;
    private final DaoConfig cardDeckDaoConfig;
    private final DaoConfig cardDeckCardDaoConfig;
    private final DaoConfig lastTrickCardDaoConfig;
    private final DaoConfig levelDaoConfig;
    private final DaoConfig matchDaoConfig;
    private final DaoConfig matchParticipantDaoConfig;
    private final DaoConfig participantCardDaoConfig;
    private final DaoConfig playerDaoConfig;
    private final DaoConfig pointHistoryItemDaoConfig;
    private final DaoConfig tableCardDaoConfig;

    private final CardDao cardDao;
    private final CardDeckDao cardDeckDao;
    private final CardDeckCardDao cardDeckCardDao;
    private final LastTrickCardDao lastTrickCardDao;
    private final LevelDao levelDao;
    private final MatchDao matchDao;
    private final MatchParticipantDao matchParticipantDao;
    private final ParticipantCardDao participantCardDao;
    private final PlayerDao playerDao;
    private final PointHistoryItemDao pointHistoryItemDao;
    private final TableCardDao tableCardDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's map untouched, so each session starts with its own empty
        // scope; get returns null and the clone call fails if the DAO class was not registered in
        // DaoMaster.
        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        // With IdentityScopeType.None no cache is kept, and every load builds a new object.
        cardDaoConfig.initIdentityScope(type);

        cardDeckDaoConfig = daoConfigMap.get(CardDeckDao.class).clone();
        cardDeckDaoConfig.initIdentityScope(type);

        cardDeckCardDaoConfig = daoConfigMap.get(CardDeckCardDao.class).clone();
        cardDeckCardDaoConfig.initIdentityScope(type);

        lastTrickCardDaoConfig = daoConfigMap.get(LastTrickCardDao.class).clone();
        lastTrickCardDaoConfig.initIdentityScope(type);

        levelDaoConfig = daoConfigMap.get(LevelDao.class).clone();
        levelDaoConfig.initIdentityScope(type);

        matchDaoConfig = daoConfigMap.get(MatchDao.class).clone();
        matchDaoConfig.initIdentityScope(type);

        matchParticipantDaoConfig = daoConfigMap.get(MatchParticipantDao.class).clone();
        matchParticipantDaoConfig.initIdentityScope(type);

        participantCardDaoConfig = daoConfigMap.get(ParticipantCardDao.class).clone();
        participantCardDaoConfig.initIdentityScope(type);

        playerDaoConfig = daoConfigMap.get(PlayerDao.class).clone();
        playerDaoConfig.initIdentityScope(type);

        pointHistoryItemDaoConfig = daoConfigMap.get(PointHistoryItemDao.class).clone();
        pointHistoryItemDaoConfig.initIdentityScope(type);

        tableCardDaoConfig = daoConfigMap.get(TableCardDao.class).clone();
        tableCardDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // cache from its config when it is constructed.
        cardDao = new CardDao(cardDaoConfig, this);
        cardDeckDao = new CardDeckDao(cardDeckDaoConfig, this);
        // Passing this session lets CardDeckCardDao attach it to the link rows it loads.
        cardDeckCardDao = new CardDeckCardDao(cardDeckCardDaoConfig, this);
        lastTrickCardDao = new LastTrickCardDao(lastTrickCardDaoConfig, this);
        levelDao = new LevelDao(levelDaoConfig, this);
        matchDao = new MatchDao(matchDaoConfig, this);
        matchParticipantDao = new MatchParticipantDao(matchParticipantDaoConfig, this);
        participantCardDao = new ParticipantCardDao(participantCardDaoConfig, this);
        playerDao = new PlayerDao(playerDaoConfig, this);
        pointHistoryItemDao = new PointHistoryItemDao(pointHistoryItemDaoConfig, this);
        tableCardDao = new TableCardDao(tableCardDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic insert, update, delete
        // and load calls find the right DAO from the entity's class.
        registerDao(Card.class, cardDao);
        registerDao(CardDeck.class, cardDeckDao);
        registerDao(CardDeckCard.class, cardDeckCardDao);
        registerDao(LastTrickCard.class, lastTrickCardDao);
        registerDao(Level.class, levelDao);
        registerDao(Match.class, matchDao);
        registerDao(MatchParticipant.class, matchParticipantDao);
        registerDao(ParticipantCard.class, participantCardDao);
        registerDao(Player.class, playerDao);
        registerDao(PointHistoryItem.class, pointHistoryItemDao);
        registerDao(TableCard.class, tableCardDao);
    }
    
    public void clear() {
        // Drops cached objects only; the rows stay in the database, and a later load builds fresh
        // objects, so entities held from before are no longer the ones returned for those ids.
        cardDaoConfig.getIdentityScope().clear();
        cardDeckDaoConfig.getIdentityScope().clear();
        cardDeckCardDaoConfig.getIdentityScope().clear();
        lastTrickCardDaoConfig.getIdentityScope().clear();
        levelDaoConfig.getIdentityScope().clear();
        matchDaoConfig.getIdentityScope().clear();
        matchParticipantDaoConfig.getIdentityScope().clear();
        participantCardDaoConfig.getIdentityScope().clear();
        playerDaoConfig.getIdentityScope().clear();
        pointHistoryItemDaoConfig.getIdentityScope().clear();
        tableCardDaoConfig.getIdentityScope().clear();
    }

    /**
     * The same DAO instance is returned for the whole life of the session.
     */
    public CardDao getCardDao() {
        return cardDao;
    }

    public CardDeckDao getCardDeckDao() {
        return cardDeckDao;
    }

    /**
     * Used by CardDeckCard.__setDaoSession to find the DAO that its delete, update and refresh go
     * through.
     */
    public CardDeckCardDao getCardDeckCardDao() {
        return cardDeckCardDao;
    }

    /**
     * Used by LastTrickCard.__setDaoSession for its active methods.
     */
    public LastTrickCardDao getLastTrickCardDao() {
        return lastTrickCardDao;
    }

    public LevelDao getLevelDao() {
        return levelDao;
    }

    public MatchDao getMatchDao() {
        return matchDao;
    }

    public MatchParticipantDao getMatchParticipantDao() {
        return matchParticipantDao;
    }

    public ParticipantCardDao getParticipantCardDao() {
        return participantCardDao;
    }

    public PlayerDao getPlayerDao() {
        return playerDao;
    }

    public PointHistoryItemDao getPointHistoryItemDao() {
        return pointHistoryItemDao;
    }

    public TableCardDao getTableCardDao() {
        return tableCardDao;
    }

}
