/*
 * Robolectric tests that run the greenDAO entities and helpers against the database that a real
 * BaseActivity opens. They cover deck preparation and dealing, reading a stored match graph back
 * through a second session, the JSON round trip of TBMatchData, card ranks under both ten
 * settings, the exchange-card limit and a schema upgrade. setUp gives each test a fresh activity
 * together with its DaoSession and Preferences. Several tests write a setting into Preferences
 * first and then call an entity method that takes the activity, and the expected results show that
 * those methods pick up the stored setting.
 */
package dao.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.model.Value;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.DatabaseHelper;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.multiplayer.TBMatchData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The greenDAO layer as the app uses it: each activity opens zwanzigAb.db through DatabaseHelper
 * and gets its own DaoSession from BaseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoModelTest {

    /**
     * Every table whose columns the upgrade test counts.
     */
    private static final String[] TABLES = {"CARD", "CARD_DECK", "CARD_DECK_CARD", "LAST_TRICK_CARD",
            "LEVEL", "MATCH", "MATCH_PARTICIPANT", "PARTICIPANT_CARD", "PLAYER", "POINT_HISTORY_ITEM",
            "TABLE_CARD"};

    private BaseActivity activity;
    private DaoSession daoSession;
    private Preferences preferences;

    @Before
    public void setUp() {
        // Built anew for every test; the DaoSession and Preferences below belong to it.
        activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        daoSession = activity.getDaoSession();
        preferences = new Preferences(activity);
    }

    @Test
    public void preparedDeckSeedsTheCardTableAndDeals() {
        // A single 32-card deck, so each card appears only once in the deck.
        preferences.setCardDeckDouble(false);
        CardDeck cardDeck = new CardDeck();
        // Four hands of five cards take deck positions 0 to 19, so the first exchange card sits at
        // index 20.
        cardDeck.setIndexOfNextCardForExchange(4 * 5);
        daoSession.getCardDeckDao().insert(cardDeck);

        cardDeck.prepareCardDeck(activity, null, 4, 1);

        // Preparing the deck fills the Card table with 32 rows, 12 of them flagged as part of the
        // 32-card deck.
        assertEquals(32, daoSession.getCardDao().loadAll().size());
        assertEquals(12, daoSession.getCardDao().queryBuilder()
                .where(CardDao.Properties.IsPartOf32cardDeck.eq(true)).list().size());
        Match match = new Match();
        match.setCardDeck(cardDeck);
        List<CardDeckCard> deck = cardDeck.getCardDeckCards(match);
        Set<Card> cards = new HashSet<Card>();
        for (CardDeckCard cardDeckCard : deck) {
            cards.add(cardDeckCard.getCard());
        }
        assertEquals(32, deck.size());
        // 32 entries and 32 distinct cards, so no card is repeated.
        assertEquals(32, cards.size());

        List<List<CardDeckCard>> hands = cardDeck.getStartCardsFromDeck(match, 4, null);
        assertEquals(4, hands.size());
        assertEquals(5, hands.get(3).size());
        // Hands are cut from the deck in consecutive blocks of five: hand 0 takes indices 0 to 4,
        // so hand 1 starts at index 5.
        assertSame(deck.get(5), hands.get(1).get(0));
        // The next card comes from the index stored before preparation, 20, which is also the
        // first card after the four hands.
        assertSame(deck.get(20), cardDeck.getNextCardOfDeck(match, null));
    }

    @Test
    public void doubleDeckHoldsEachOfTheTwentyCardsTwice() {
        // The deck setting is not written here, and the test expects the double deck.
        CardDeck cardDeck = new CardDeck();
        daoSession.getCardDeckDao().insert(cardDeck);

        cardDeck.prepareCardDeck(activity, null, 4, 1);

        Match match = new Match();
        match.setCardDeck(cardDeck);
        Map<Card, Integer> copies = new HashMap<Card, Integer>();
        for (CardDeckCard cardDeckCard : cardDeck.getCardDeckCards(match)) {
            Integer count = copies.get(cardDeckCard.getCard());
            copies.put(cardDeckCard.getCard(), count == null ? 1 : count + 1);
        }
        // 20 distinct cards, each counted exactly twice, so the deck holds 40 entries.
        assertEquals(20, copies.size());
        assertEquals(new HashSet<Integer>(Arrays.asList(2)), new HashSet<Integer>(copies.values()));
    }

    @Test
    public void matchIsReadBackThroughItsRelations() {
        Level level = new Level();
        level.setLevelNumber(1);
        level.setLevelName("Level 1");
        level.setNumberOfPlayers(4);
        level.setIsFoldingAllowed(true);
        level.setNumberOfExchangeCards(5);
        daoSession.getLevelDao().insert(level);
        String[] names = {"Me", "CMP1", "CMP2", "CMP3"};
        for (int i = 0; i < names.length; i++) {
            Player player = new Player();
            player.setPlayerName(names[i]);
            // Only the first player, Me, is human.
            player.setIsComputer(i > 0);
            daoSession.getPlayerDao().insert(player);
        }
        Card card = new Card();
        card.setSuite(Suite.CLUBS.name());
        card.setValue(Value.KING.name());
        card.setIsPartOf32cardDeck(false);
        daoSession.getCardDao().insert(card);

        Match match = new Match();
        match.setLevel(level);
        // Not ended, so the match is expected among those offered for restore.
        match.setIsEnded(false);
        match.setLastEditDate(new Date());
        daoSession.getMatchDao().insert(match);
        List<Player> players = daoSession.getPlayerDao().loadAll();
        for (int i = 0; i < level.getNumberOfPlayers(); i++) {
            MatchParticipant matchParticipant = new MatchParticipant();
            matchParticipant.setMatch(match);
            matchParticipant.setPlayer(players.get(i));
            matchParticipant.setSeatingPosition(i);
            // Totals of 20, 12, 4 and -4 for seats 0 to 3.
            matchParticipant.setTotalPoints(20 - 8 * i);
            daoSession.getMatchParticipantDao().insert(matchParticipant);
            for (int round = 0; round < 2; round++) {
                PointHistoryItem pointHistoryItem = new PointHistoryItem();
                pointHistoryItem.setRound(round);
                // For seat i the two rounds give 20 and 20 - 5i, for example 20 and 10 for seat 2.
                pointHistoryItem.setPoints(20 - 5 * i * round);
                pointHistoryItem.setMatchParticipant(matchParticipant);
                daoSession.getPointHistoryItemDao().insert(pointHistoryItem);
            }
        }
        LastTrickCard lastTrickCard = new LastTrickCard();
        lastTrickCard.setMatch(match);
        lastTrickCard.setCard(card);
        lastTrickCard.setSeatingPosition(2);
        lastTrickCard.setCardPositionBasedOnCurrentViewer(3);
        daoSession.getLastTrickCardDao().insert(lastTrickCard);

        // A second activity has its own DaoSession, so the match is read from the database and not
        // from the first session's cache.
        BaseActivity other = Robolectric.buildActivity(BaseActivity.class).create().get();
        List<Match> restorable = other.getAllMatchesForRestore();
        assertEquals(1, restorable.size());
        Match readMatch = restorable.get(0);
        // A different object from the inserted one, because the second session loaded it.
        assertNotSame(match, readMatch);
        // load through the same session returns the instance that the restore query created, which
        // shows that session's identity scope.
        assertSame(readMatch, other.getDaoSession().getMatchDao().load(match.getId()));
        assertEquals("Level 1", readMatch.getLevel().getLevelName());

        List<MatchParticipant> participants = readMatch.getMatchParticipant_matches();
        assertEquals(4, participants.size());
        // Players were inserted in name order, so seat 3 holds CMP3.
        assertEquals("CMP3", participants.get(3).getPlayer().getPlayerName());
        assertTrue(participants.get(3).getPlayer().getIsComputer());
        assertFalse(participants.get(0).getPlayer().getIsComputer());
        // Seat 3's raw total is -4, and its harmonized total is expected to be 0.
        assertEquals(0, participants.get(3).getHarmonizedTotalPoints());
        List<PointHistoryItem> history = participants.get(2).getPointHistoryItem_MatchParticipant();
        assertEquals(Arrays.asList(20, 10), Arrays.asList(history.get(0).getPoints(), history.get(1).getPoints()));
        // The back reference from a history item returns the same participant object of this
        // session.
        assertSame(participants.get(2), history.get(1).getMatchParticipant());

        LastTrickCard readCard = readMatch.getMatch_lastTrickCards().get(0);
        assertEquals(Value.KING, readCard.getCard().getValueEnum());
        assertEquals(Integer.valueOf(2), readCard.getSeatingPosition());
        assertEquals(Integer.valueOf(3), readCard.getCardPositionBasedOnCurrentViewer());
    }

    @Test
    public void turnBasedJsonCarriesTheEntitiesDetached() {
        // The entities get explicit ids and are never inserted, so only the JSON carries them and
        // their links.
        Match match = new Match(500000L);
        Player player = new Player(7L);
        player.setTbmPlayerId("p_7");
        MatchParticipant matchParticipant = new MatchParticipant(500000L);
        matchParticipant.setMatch(match);
        matchParticipant.setPlayer(player);
        PointHistoryItem pointHistoryItem = new PointHistoryItem(500000L);
        pointHistoryItem.setMatchParticipant(matchParticipant);
        Card card = new Card(3L);
        card.setSuite(Suite.HEARTS.name());
        card.setValue(Value.ACE.name());
        LastTrickCard lastTrickCard = new LastTrickCard(500000L);
        lastTrickCard.setMatch(match);
        lastTrickCard.setCard(card);
        lastTrickCard.setCardPositionBasedOnCurrentViewer(2);
        TBMatchData tbMatchData = new TBMatchData();
        tbMatchData.setMatch(match);
        tbMatchData.setMatchParticipants(Arrays.asList(matchParticipant));
        tbMatchData.setPlayers(Arrays.asList(player));
        tbMatchData.setParticipantCards(new ArrayList<ParticipantCard>());
        tbMatchData.addPointHistoryItem(pointHistoryItem);
        tbMatchData.addLastTrickCard(lastTrickCard);

        // persist turns the data into JSON, and unpersist builds new entities from it.
        TBMatchData read = TBMatchData.unpersist(tbMatchData.persist());

        assertEquals("p_7", read.getMatchParticipants().get(0).getPlayer().getTbmPlayerId());
        // The participant link is restored by id.
        assertEquals(Long.valueOf(500000L), read.getAllPointHistoryItems().get(0).getMatchParticipant().getId());
        LastTrickCard readCard = read.getAllLastTrickCards().get(0);
        assertEquals(Integer.valueOf(2), readCard.getCardPositionBasedOnCurrentViewer());
        assertEquals(Suite.HEARTS, readCard.getCard().getSuiteEnum());
    }

    @Test
    public void rankOfCardFollowsTheDecksTenValue() {
        CardDeck tenHigh = new CardDeck();
        tenHigh.setIs10High(true);
        CardDeck tenLow = new CardDeck();
        tenLow.setIs10High(false);

        // With ten high, the ten ranks between king and ace.
        assertAscending(tenHigh, Value.SEVEN, Value.EIGHT, Value.NINE, Value.JACK, Value.QUEEN,
                Value.KING, Value.TEN, Value.ACE);
        // With ten low, the ten ranks between nine and jack.
        assertAscending(tenLow, Value.SEVEN, Value.EIGHT, Value.NINE, Value.TEN, Value.JACK,
                Value.QUEEN, Value.KING, Value.ACE);
        // The top rank of each ordering is pinned to its constant.
        assertEquals(Card.tenValueHigh, card(Value.TEN).getRankOfCard(activity, tenHigh));
        assertEquals(Card.aceValue, card(Value.ACE).getRankOfCard(activity, tenLow));
    }

    @Test
    public void rankOfTenWithoutDeckValueFollowsTheLastTurnBasedSetting() {
        preferences.setTbmIsLastValueOf10High(true);
        // A deck with no ten value set falls back to the last turn-based setting in Preferences.
        assertEquals(Card.tenValueHigh, card(Value.TEN).getRankOfCard(activity, new CardDeck()));

        preferences.setTbmIsLastValueOf10High(false);
        // A null deck does the same; with the setting false, the ten ranks below the jack.
        assertTrue(card(Value.TEN).getRankOfCard(activity, null) < Card.jackValue);
    }

    @Test
    public void exchangeLimitLeavesEnoughCardsInA32CardDeckForFourPlayers() {
        Level level = new Level();
        level.setNumberOfPlayers(4);
        // The level allows 5 exchange cards, but 4 players with 5 cards each take 20 of 32 cards,
        // leaving 12, which is 3 per player.
        level.setNumberOfExchangeCards(5);
        preferences.setCardDeckDouble(false);
        TBMatchData singleDeckMatch = new TBMatchData();
        singleDeckMatch.setCardDeckDouble(false);

        // With no match data, the single-deck preference applies and the limit drops to 3.
        assertEquals(3, level.getNumberOfExchangeCards(activity, null));
        preferences.setCardDeckDouble(true);
        // The match's own single-deck flag wins over the double-deck preference.
        assertEquals(3, level.getNumberOfExchangeCards(activity, singleDeckMatch));
        // Without match data, the double-deck preference applies and the level's 5 stand.
        assertEquals(5, level.getNumberOfExchangeCards(activity, null));
    }

    @Test
    public void upgradeFindsEveryColumnItAddsAlreadyCreated() {
        SQLiteDatabase db = daoSession.getDatabase();
        Map<String, Integer> columnsBefore = columnCounts(db);

        // The upgrade runs on a database that already has the current schema.
        new DatabaseHelper(activity).onUpgrade(db, 12, 13);

        // Equal counts mean the upgrade neither failed on nor added any column of the listed
        // tables.
        assertEquals(columnsBefore, columnCounts(db));
    }

    /**
     * The suit is fixed to spades, so only the value can change a rank.
     */
    private Card card(Value value) {
        Card card = new Card();
        card.setSuite(Suite.SPADES.name());
        card.setValue(value.name());
        return card;
    }

    private void assertAscending(CardDeck cardDeck, Value... values) {
        for (int i = 1; i < values.length; i++) {
            // The message names the pair whose order failed.
            assertTrue(values[i - 1] + " < " + values[i],
                    card(values[i - 1]).getRankOfCard(activity, cardDeck) < card(values[i]).getRankOfCard(activity, cardDeck));
        }
    }

    private static Map<String, Integer> columnCounts(SQLiteDatabase db) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String table : TABLES) {
            // One row per column; a missing table yields zero rows.
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            counts.put(table, cursor.getCount());
            cursor.close();
        }
        return counts;
    }
}
