/*
 * Debug helpers that write a match's card deck and each participant's hand to the verbose log
 * under Constant.DEBUG_TAG, and check whether any deck card is held more than once across hands.
 * Each method reads through the passed DaoSession, querying participants by the match id, and
 * builds its output by plain string concatenation.
 */
package de.zalratec.zwanzigab.util;

import android.util.Log;

import dao.model.CardDeckCard;
import dao.model.CardDeckCardDao;
import dao.model.DaoSession;
import dao.model.Match;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;
import dao.model.ParticipantCard;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConsoleOutputBuilder {

    public static void printCardDeck(DaoSession daoSession, Match match, List<CardDeckCard> cardDeckCards) {

        String cardDeck = "CardDeck: \n\n";

        // A null list means the cards still have to be loaded, so they are queried by the match's
        // card deck id; an empty list prints only the header.
        if (cardDeckCards == null) {
            QueryBuilder<CardDeckCard> queryBuilder = daoSession.getCardDeckCardDao().queryBuilder();
            queryBuilder.where(CardDeckCardDao.Properties.CardDeckId.eq(match.getCardDeckId()));

            cardDeckCards = queryBuilder.list();
        }

        for (CardDeckCard cardDeckCard : cardDeckCards) {
            cardDeck += cardDeckCard.getCard().getSuite() + " " + cardDeckCard.getCard().getValue() + "\n";
        }

        Log.v(Constant.DEBUG_TAG, cardDeck);

    }

    public static void printPlayersHands(DaoSession daoSession, Match match) {

        String playerHand = "Player hand: \n\n";
        String comp1Hand = "Comp1 hand: \n\n";
        String comp2Hand = "Comp2 hand: \n\n";
        String comp3Hand = "Comp3 hand: \n\n";

        QueryBuilder<MatchParticipant> queryBuilder = daoSession.getMatchParticipantDao().queryBuilder();
        queryBuilder.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()));
        List<MatchParticipant> matchParticipants = queryBuilder.list();

        // Cards go into four buffers: every non-computer participant shares the single player
        // buffer, and computers are sorted by name, so a computer whose name is not CMP1, CMP2 or
        // CMP3 is left out.
        for (int i = 0; i < matchParticipants.size(); i++) {

            for (ParticipantCard participantCard : matchParticipants.get(i).getParticipantCard_match()) {

                if (matchParticipants.get(i).getPlayer().getIsComputer() != true) {

                    playerHand += participantCard.getCardDeckCard().getCard().getSuite() + " " + participantCard.getCardDeckCard().getCard().getValue() + "\n";

                } else if (matchParticipants.get(i).getPlayer().getPlayerName().equals(Constant.CMP1)) {

                    comp1Hand += participantCard.getCardDeckCard().getCard().getSuite() + " " + participantCard.getCardDeckCard().getCard().getValue() + "\n";

                } else if (matchParticipants.get(i).getPlayer().getPlayerName().equals(Constant.CMP2)) {

                    comp2Hand += participantCard.getCardDeckCard().getCard().getSuite() + " " + participantCard.getCardDeckCard().getCard().getValue() + "\n";

                } else if (matchParticipants.get(i).getPlayer().getPlayerName().equals(Constant.CMP3)) {
                    
                    comp3Hand += participantCard.getCardDeckCard().getCard().getSuite() + " " + participantCard.getCardDeckCard().getCard().getValue() + "\n";
                }

            }
        }

        // There is one log call per buffer, so each hand is its own entry, and an empty hand still
        // logs its header.
        Log.v(Constant.DEBUG_TAG, playerHand);
        Log.v(Constant.DEBUG_TAG, comp1Hand);
        Log.v(Constant.DEBUG_TAG, comp2Hand);
        Log.v(Constant.DEBUG_TAG, comp3Hand);

    }

    public static boolean hasDuplicatesInPlayersHands(DaoSession daoSession, Match match){

        QueryBuilder<MatchParticipant> queryBuilder = daoSession.getMatchParticipantDao().queryBuilder();
        queryBuilder.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()));
        List<MatchParticipant> matchParticipants = queryBuilder.list();

        List<CardDeckCard> allCards = new ArrayList<>();

        for (int i = 0; i < matchParticipants.size(); i++) {

            for (ParticipantCard participantCard : matchParticipants.get(i).getParticipantCard_match()) {
                allCards.add(participantCard.getCardDeckCard());
            }
        }

        // The set drops entries that are equal under CardDeckCard's equals and hashCode, so a
        // smaller set means some card appears more than once. For example, four hands of five
        // cards give 20 entries; if one card sits in two hands, the set holds 19 and the method
        // returns true.
        HashSet<CardDeckCard> setOfAllCards = new HashSet<>(allCards);

        return setOfAllCards.size() < allCards.size();
    }

    public static void printMatchParticipant(MatchParticipant matchParticipant){

        // Logs two lines: whether the participant is a computer, and whether it defines trump.
        Log.v(Constant.DEBUG_TAG, matchParticipant.getPlayer().getIsComputer() ? "Cmp" : "Player");
        Log.v(Constant.DEBUG_TAG, matchParticipant.getIsTrumpDefiner() ? "Trumpfdefiner" : "NICHT");


    }
}
