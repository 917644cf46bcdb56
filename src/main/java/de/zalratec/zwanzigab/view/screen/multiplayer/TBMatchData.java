/*
 * Holds the state of one turn of a turn-based match and turns it into UTF-8 JSON bytes and back.
 * The state is the match, its participants, the players, the dealt and deck cards, the table
 * cards, the last trick, the point history and a few flags and ids. persist has Gson write each
 * entity or list as JSON text, then stores those texts as string values in one org.json object.
 * unpersist parses that object and runs Gson again on each nested string. The remaining methods
 * are accessors plus helpers that filter participants by fold or winner flag and point history
 * items by participant id.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dao.model.CardDeck;
import dao.model.CardDeckCard;
import dao.model.CardDeckDao;
import dao.model.LastTrickCard;
import dao.model.Match;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;
import dao.model.Player;
import dao.model.PlayerDao;
import dao.model.PointHistoryItem;
import dao.model.TableCard;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TBMatchData {
    /**
     * Also used by the last-trick screen as the bundle and intent key for the persisted bytes.
     */
    public static final String TAG = "EBTurn";
    public static final String CURRENT_PLAYER_ID = "currentPlayerId";
    public static final String PREVIOUS_PLAYER_ID = "previousPlayerId";
    /**
     * Shared by persist and unpersist so that dates Gson writes can be read back with the same
     * pattern.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * Written and read under the key "turnCounter"; it stays 0 when the key is absent.
     */
    public int turnCounter;
    /**
     * Free-form text carried under the key "data"; it starts as an empty string rather than null.
     */
    public String data = "";

    String tbmMatchIdJson;
    String playerIdOfCurrentTurnJson;
    String previousPlayerIdJson;
    Boolean isCardDeckDouble;
    Boolean is10High;

    Match match;
    String matchJson;
    List<MatchParticipant> matchParticipants;
    String matchParticipantsJson;
    List<Player> players = new ArrayList<>();
    String playersJson;
    List<ParticipantCard> participantCards;
    String participantCardsJson;
    CardDeck cardDeck;
    String cardDeckJson;
    List<CardDeckCard> cardDeckCards = new ArrayList<>();
    String cardDeckCardsJson;
    List<TableCard> tableCards = new ArrayList<>();
    String tableCardsJson;
    String lastTrickCardsJson;
    String pointHistoryItemJson;
    List<LastTrickCard> allLastTrickCards = new ArrayList<>();
    List<PointHistoryItem> allPointHistoryItems = new ArrayList<>();
    String tbmMatchId;
    String is10HighJson;
    String isCardDeckDoubleJson;
    String playerIdOfCurrentTurn;

    /**
     * Creates a byte array from the values in this TBMatch.
     *
     * @return a byte array of the serialized data for this turn.
     */
    public byte[] persist() {
        // Each entity is first turned into its own JSON text. Below, that text is stored as a
        // plain string value, so the outer object holds escaped JSON inside strings.
        Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
        {
            isCardDeckDoubleJson = gson.toJson(isCardDeckDouble);
            is10HighJson = gson.toJson(is10High);
            tbmMatchIdJson = gson.toJson(tbmMatchId);
            playerIdOfCurrentTurnJson = gson.toJson(playerIdOfCurrentTurn);
            previousPlayerIdJson = gson.toJson(previousPlayerId);
            matchJson = gson.toJson(match);
            // Calls setMatchToNull on each live participant before serializing. Those objects stay
            // changed after persist returns.
            for (MatchParticipant matchParticipant : matchParticipants) {
                matchParticipant.setMatchToNull();
            }
            matchParticipantsJson = gson.toJson(matchParticipants);
            playersJson = gson.toJson(players);
            // Does the same for the participant reached through each dealt card, so those
            // participants are also written without their match.
            for (ParticipantCard participantCard : participantCards) {
                participantCard.getMatchParticipant().setMatchToNull();
            }
            participantCardsJson = gson.toJson(participantCards);
            cardDeckJson = gson.toJson(cardDeck);
            cardDeckCardsJson = gson.toJson(cardDeckCards);
            tableCardsJson = gson.toJson(tableCards);
            // Gson writes a null field as the text "null". unpersist then keeps the empty default.
            pointHistoryItemJson = gson.toJson(allPointHistoryItems);
            lastTrickCardsJson = gson.toJson(allLastTrickCards);
        }
        String jsonString;
        {
            JSONObject json = new JSONObject();
            // org.json's put with a null value removes the key. A null flag or id is therefore
            // left out entirely, and unpersist then keeps that field null.
            try {
                json.put("data", data);
                json.put("turnCounter", turnCounter);
                // The double-deck flag is stored under the CardDeckName property name, not a key
                // of its own. unpersist reads it back from the same key.
                json.put(CardDeckDao.Properties.CardDeckName.name, isCardDeckDouble);
                json.put(CardDeckDao.Properties.Is10High.name, is10High);
                json.put("tbMatchId", tbmMatchId);
                json.put(PlayerDao.Properties.TbmPlayerId.name, playerIdOfCurrentTurn);
                json.put(PREVIOUS_PLAYER_ID, previousPlayerId);
                json.put("MATCH", matchJson);
                json.put("MATCH_PARTICIPANT", matchParticipantsJson);
                json.put("PLAYER", playersJson);
                json.put("PARTICIPANT_CARD", participantCardsJson);
                json.put("CARD_DECK", cardDeckJson);
                json.put("CARD_DECK_CARD", cardDeckCardsJson);
                json.put("TABLE_CARD", tableCardsJson);
                json.put("LAST_TRICK_CARD", lastTrickCardsJson);
                json.put("POINT_HISTORY_ITEM", pointHistoryItemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonString = json.toString();
        }
        return jsonString.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Parses a byte array into a TBMatch object.
     *
     * @param data the byte array of serialized data.
     * @return the deserialized TBMatch object.
     */
    public static TBMatchData unpersist(byte[] data) {
        if (data == null) {
            Log.d(TAG, "Empty array---possible bug.");
            return null;
        }
        String json = null;
        try {
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        TBMatchData result = new TBMatchData();
        try {
            Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
            // Every key is optional. A missing key keeps the field default: empty lists for
            // players, cardDeckCards, tableCards, allLastTrickCards and allPointHistoryItems, and
            // null for matchParticipants and participantCards.
            JSONObject json_match = new JSONObject(json);
            if (json_match.has("data")) {
                result.data = json_match.getString("data");
            }
            if (json_match.has("turnCounter")) {
                result.turnCounter = json_match.getInt("turnCounter");
            }
            if (json_match.has(CardDeckDao.Properties.CardDeckName.name)) {
                result.isCardDeckDouble = json_match.getBoolean(CardDeckDao.Properties.CardDeckName.name);
            }
            if (json_match.has(CardDeckDao.Properties.Is10High.name)) {
                result.is10High = json_match.getBoolean(CardDeckDao.Properties.Is10High.name);
            }
            if (json_match.has("tbMatchId")) {
                result.tbmMatchId = json_match.getString("tbMatchId");
            }
            if (json_match.has(PlayerDao.Properties.TbmPlayerId.name)) {
                result.playerIdOfCurrentTurn = json_match.getString(PlayerDao.Properties.TbmPlayerId.name);
            }
            if (json_match.has(PREVIOUS_PLAYER_ID)) {
                result.previousPlayerId = json_match.getString(PREVIOUS_PLAYER_ID);
            }
            if (json_match.has("MATCH")) {
                result.match = gson.fromJson(json_match.getString("MATCH"), Match.class);
            }
            // Gson returns null for the text "null", and that check keeps the field default. Each
            // list key is parsed twice: once for the check and once for the value.
            if (json_match.has("MATCH_PARTICIPANT")) {
                if (gson.fromJson(json_match.getString("MATCH_PARTICIPANT"), MatchParticipant[].class) != null) {
                    // Arrays.asList gives a fixed-size list, so adding to or removing from the
                    // restored participants or players throws UnsupportedOperationException. The
                    // card and history lists are copied into ArrayLists and can grow.
                    result.matchParticipants = Arrays.asList(gson.fromJson(json_match.getString("MATCH_PARTICIPANT"), MatchParticipant[].class));
                }
            }
            if (json_match.has("PLAYER")) {
                if (gson.fromJson(json_match.getString("PLAYER"), Player[].class) != null) {
                    result.players = Arrays.asList(gson.fromJson(json_match.getString("PLAYER"), Player[].class));
                }
            }
            if (json_match.has("PARTICIPANT_CARD")) {
                if (gson.fromJson(json_match.getString("PARTICIPANT_CARD"), ParticipantCard[].class) != null) {
                    result.participantCards = new ArrayList<>(Arrays.asList(gson.fromJson(json_match.getString("PARTICIPANT_CARD"), ParticipantCard[].class)));
                }
            }
            if (json_match.has("CARD_DECK")) {
                result.cardDeck = gson.fromJson(json_match.getString("CARD_DECK"), CardDeck.class);
            }
            if (json_match.has("CARD_DECK_CARD")) {
                if (gson.fromJson(json_match.getString("CARD_DECK_CARD"), CardDeckCard[].class) != null) {
                    result.cardDeckCards = new ArrayList<>(Arrays.asList(gson.fromJson(json_match.getString("CARD_DECK_CARD"), CardDeckCard[].class)));
                }
            }
            if (json_match.has("TABLE_CARD")) {
                if (gson.fromJson(json_match.getString("TABLE_CARD"), TableCard[].class) != null) {
                    result.tableCards = new ArrayList<>(Arrays.asList(gson.fromJson(json_match.getString("TABLE_CARD"), TableCard[].class)));
                }
            }
            if (json_match.has("LAST_TRICK_CARD")) {
                if (gson.fromJson(json_match.getString("LAST_TRICK_CARD"), LastTrickCard[].class) != null) {
                    result.allLastTrickCards = new ArrayList<>(Arrays.asList(gson.fromJson(json_match.getString("LAST_TRICK_CARD"), LastTrickCard[].class)));
                }
            }
            if (json_match.has("POINT_HISTORY_ITEM")) {
                if (gson.fromJson(json_match.getString("POINT_HISTORY_ITEM"), PointHistoryItem[].class) != null) {
                    result.allPointHistoryItems = new ArrayList<>(Arrays.asList(gson.fromJson(json_match.getString("POINT_HISTORY_ITEM"), PointHistoryItem[].class)));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    public Boolean getCardDeckDouble() {
        return isCardDeckDouble;
    }

    public void setCardDeckDouble(Boolean cardDeckDouble) {
        isCardDeckDouble = cardDeckDouble;
    }

    public Boolean getIs10High() {
        return is10High;
    }

    public void setIs10High(Boolean is10High) {
        this.is10High = is10High;
    }

    public String getTbmMatchId() {
        return tbmMatchId;
    }

    public void setTbmMatchId(String tbmMatchId) {
        this.tbmMatchId = tbmMatchId;
    }

    public String getPlayerIdOfCurrentTurn() {
        return playerIdOfCurrentTurn;
    }

    public void setPlayerIdOfCurrentTurn(String playerIdOfCurrentTurn) {
        this.playerIdOfCurrentTurn = playerIdOfCurrentTurn;
    }

    public String getPreviousPlayerId() {
        return previousPlayerId;
    }

    public void setPreviousPlayerId(String previousPlayerId) {
        this.previousPlayerId = previousPlayerId;
    }

    String previousPlayerId;

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public List<MatchParticipant> getMatchParticipants() {
        return matchParticipants;
    }

    /**
     * Keeps participants whose folded flag is false, in list order. It needs matchParticipants to
     * be set, since the loop reads it directly.
     */
    public List<MatchParticipant> getAllNonFoldingMatchParticipants() {
        List<MatchParticipant> matchParticipants = new ArrayList<>();
        for (MatchParticipant matchParticipant : getMatchParticipants()) {
            if (!matchParticipant.getFoldedRound()) {
                matchParticipants.add(matchParticipant);
            }
        }
        return matchParticipants;
    }

    /**
     * The opposite of the method above: only participants whose folded flag is true, in list
     * order.
     */
    public List<MatchParticipant> getAllFoldedMPs() {
        List<MatchParticipant> matchParticipants = new ArrayList<>();
        for (MatchParticipant matchParticipant : getMatchParticipants()) {
            if (matchParticipant.getFoldedRound()) {
                matchParticipants.add(matchParticipant);
            }
        }
        return matchParticipants;
    }

    public void setMatchParticipants(List<MatchParticipant> matchParticipants) {
        this.matchParticipants = matchParticipants;
    }

    /**
     * Returns the first participant flagged as match winner, or null when none is flagged.
     */
    public MatchParticipant getMPwinner() {
        for (MatchParticipant matchParticipant : getMatchParticipants()) {
            if (matchParticipant.getIsMatchWinner()) {
                return matchParticipant;
            }
        }
        return null;
    }

    /**
     * Compares ids with longValue. Two boxed Long ids of 1234 are then equal even when they are
     * different objects, which == on the boxes would not guarantee.
     */
    public List<PointHistoryItem> getAllPointHistoryItemOfMP(MatchParticipant mp) {
        List<PointHistoryItem> pointHistoryItems = new ArrayList<>();
        for (PointHistoryItem pointHistoryItem : getAllPointHistoryItems()) {
            if (pointHistoryItem.getMatchParticipant().getId().longValue() == mp.getId().longValue()) {
                pointHistoryItems.add(pointHistoryItem);
            }
        }
        return pointHistoryItems;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    public List<ParticipantCard> getParticipantCards() {
        return participantCards;
    }

    public void setParticipantCards(List<ParticipantCard> participantCards) {
        this.participantCards = participantCards;
    }

    public CardDeck getCardDeck() {
        return cardDeck;
    }

    public void setCardDeck(CardDeck cardDeck) {
        this.cardDeck = cardDeck;
    }

    public List<CardDeckCard> getCardDeckCards() {
        return cardDeckCards;
    }

    public void setCardDeckCards(List<CardDeckCard> cardDeckCards) {
        this.cardDeckCards = cardDeckCards;
    }

    public List<TableCard> getTableCards() {
        // A null list, for instance after setTableCards(null), is replaced with a new empty list
        // here. Callers of this getter therefore never get null.
        if (tableCards == null) {
            this.tableCards = new ArrayList<>();
        }
        return tableCards;
    }

    public void addTableCard(TableCard tableCard) {
        // An empty list is also replaced, not just a null one. A caller still holding the old
        // empty list does not see the card added here.
        if (tableCards == null || tableCards.size() == 0) {
            tableCards = new ArrayList<>();
        }
        tableCards.add(tableCard);
    }

    public void setTableCards(List<TableCard> tableCards) {
        this.tableCards = tableCards;
    }

    public List<LastTrickCard> getAllLastTrickCards() {
        return allLastTrickCards;
    }

    public void setAllLastTrickCards(List<LastTrickCard> allLastTrickCards) {
        this.allLastTrickCards = allLastTrickCards;
    }

    public void addLastTrickCard(LastTrickCard card) {
        // Same rule as addTableCard: a null or empty list is swapped for a new ArrayList before
        // the card is added.
        if (allLastTrickCards == null || allLastTrickCards.size() == 0) {
            allLastTrickCards = new ArrayList<>();
        }
        allLastTrickCards.add(card);
    }

    public List<PointHistoryItem> getAllPointHistoryItems() {
        return allPointHistoryItems;
    }

    public void setAllPointHistoryItems(List<PointHistoryItem> allPointHistoryItems) {
        this.allPointHistoryItems = allPointHistoryItems;
    }

    public void addPointHistoryItem(PointHistoryItem item) {
        // Same rule again: an empty history list is replaced, so any outside reference to it stops
        // tracking additions.
        if (allPointHistoryItems == null || allPointHistoryItems.size() == 0) {
            allPointHistoryItems = new ArrayList<>();
        }
        allPointHistoryItems.add(item);
    }
}
