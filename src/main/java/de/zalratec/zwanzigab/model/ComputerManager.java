/*
 * Drives the computer-controlled participants of a match. It finds them in the database, decides
 * before a round whether each folds or swaps cards, chooses a trump suit, and selects a card
 * either by fixed priority or in answer to the cards already on the table. Hands come from
 * MatchManager's card stacks indexed by seating position, and trump and table cards come from the
 * current match. Every change to a participant or card is written back at once through the
 * greenDAO session. The seat helpers turn a starter or round-winner seat into the ordered list of
 * participants who act in that phase.
 */
package de.zalratec.zwanzigab.model;

import dao.model.Card;
import dao.model.DaoSession;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;
import dao.model.ParticipantCard;
import dao.model.TableCard;

import de.zalratec.zwanzigab.util.Preferences;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ComputerManager {

    /**
     * Source of match state, hands, deck and activity; daoSession and preferences are read from
     * its activity once, so the activity must exist when this manager is constructed.
     */
    MatchManager matchManager;
    DaoSession daoSession;
    Preferences preferences;

    public ComputerManager(MatchManager matchManager) {
        this.matchManager = matchManager;
        this.daoSession = matchManager.getActivity().getDaoSession();
        preferences = new Preferences(matchManager.getActivity());
    }

    /**
     * Queries the database for all participants with the current match id, instead of using
     * MatchManager's in-memory list, then keeps those whose player is marked as a computer, in
     * query order.
     */
    public List<MatchParticipant> getAllComputerMatchParticipants() {
        List<MatchParticipant> computerMatchParticipants = new ArrayList<MatchParticipant>();
        QueryBuilder<MatchParticipant> matchParticipantQueryBuilder = daoSession
                .getMatchParticipantDao().queryBuilder();
        matchParticipantQueryBuilder.where(MatchParticipantDao.Properties.MatchId
                .eq(matchManager.getMatch().getId()));
        List<MatchParticipant> allMatchParticipants = matchParticipantQueryBuilder.list();
        for (MatchParticipant matchParticipant : allMatchParticipants) {
            if (matchParticipant.getPlayer().getIsComputer()) {
                computerMatchParticipants.add(matchParticipant);
            }
        }
        return computerMatchParticipants;
    }

    /**
     * Uses the seating position as a list index, so the stacks list must be ordered by seat and
     * cover every seat, or get throws.
     */
    private List<ParticipantCard> getComputerCardStack(MatchParticipant matchParticipant) {
        return matchManager.getAllPlayersCardStacks().get(matchParticipant.getSeatingPosition());
    }

    /**
     * isPlayerSecondStarter picks which computers act: seats after the starter when false, seats
     * before the round winner when true; folded participants are included in both cases.
     */
    public void computersPreRoundActions(boolean isPlayerSecondStarter) {

        List<MatchParticipant> computerMatchParticipants;
        if (!isPlayerSecondStarter) {
            computerMatchParticipants = getAllSeatsAfterPlayer(false);
        } else {
            computerMatchParticipants = getAllSeatsBeforePlayer(false);
        }

        for (MatchParticipant computerParticipant : computerMatchParticipants) {
            // When folding is forbidden, a computer with more than 3 total points exchanges cards;
            // one with 3 or fewer keeps its hand and its foldedRound flag stays as it was.
            if (!isFoldingCompliantWithRules(computerParticipant)) {
                if (computerParticipant.getTotalPoints() > 3) {
                    exchangeComputerCards(computerParticipant);
                    computerParticipant.setFoldedRound(false);
                }
            } else {
                // When folding is allowed, the hand decides between folding and staying in with an
                // exchange.
                boolean shouldCompFold = decideFoldingOnComputerCards(computerParticipant);
                if (shouldCompFold) {
                    computerParticipant.setFoldedRound(shouldCompFold);
                } else {
                    exchangeComputerCards(computerParticipant);
                    computerParticipant.setFoldedRound(false);
                }
            }

            // Each participant is saved whether or not its state changed in this pass.
            matchManager.getActivity().getDaoSession().getMatchParticipantDao()
                    .update(computerParticipant);
        }
    }

    /**
     * Returns false, meaning folding is forbidden, as soon as one check applies: first round,
     * folded last round, level disallows folding, is the trump definer, fewer than 6 total points,
     * clubs is trump, or only two participants remain unfolded and this one is last in
     * positioning. Returns true only if none applies.
     */
    private boolean isFoldingCompliantWithRules(MatchParticipant computerParticipant) {
        if (matchManager.getMatch().getNumberOfRounds() == 1) {
            return false;
        }

        if (computerParticipant.getFoldedLastRound()) {
            return false;
        }

        if (!matchManager.getMatch().getLevel().getIsFoldingAllowed()) {
            return false;
        }

        if (computerParticipant.getIsTrumpDefiner()) {
            return false;
        }

        if (computerParticipant.getTotalPoints() < 6) {
            return false;
        }

        if (matchManager.getMatch().getTrumpSuite().equals(Suite.CLUBS.name())) {
            return false;
        }

        if (matchManager.getAllNonFoldingMatchParticipants().size() == 2
                && matchManager.isLastInPositioning(computerParticipant)) {
            return false;
        }

        return true;
    }

    /**
     * Stays in with two or more trumps, or with exactly one trump that ranks as an ace; otherwise
     * folds. Examples: no trumps folds, a lone trump king folds, a lone trump ace stays in.
     */
    private boolean decideFoldingOnComputerCards(MatchParticipant computerMatchParticipant) {
        List<ParticipantCard> computersCardStack = getComputerCardStack(computerMatchParticipant);
        List<Card> computersTrumps = new ArrayList<Card>();

        for (ParticipantCard computersCard : computersCardStack) {
            if (computersCard.getCardDeckCard().getCard().getSuite()
                    .equals(matchManager.getMatch().getTrumpSuite())) {
                computersTrumps.add(computersCard.getCardDeckCard().getCard());
            }
        }

        if (computersTrumps.size() >= 2) {
            return false;
        }

        for (Card computerTrump : computersTrumps) {
            if (computerTrump.getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.aceValue) {
                return false;
            }
        }

        return true;
    }

    private void exchangeComputerCards(MatchParticipant computerMatchParticipant) {

        // The flag may be null on a fresh row; setting it to false first stops the negation below
        // from unboxing null.
        if (computerMatchParticipant.getHasAlreadyExchangedCards() == null) {
            computerMatchParticipant.setHasAlreadyExchangedCards(false);
        }

        // Runs only while the flag is false, and this method sets it to true, so a second call
        // does nothing.
        if (!computerMatchParticipant.getHasAlreadyExchangedCards()) {
            List<ParticipantCard> computersCardStack = getComputerCardStack(computerMatchParticipant);
            int nrOfExchangedCards = 0;
            int numberOfExchangeCards = matchManager.getMatch().getLevel()
                    .getNumberOfExchangeCards(matchManager.getActivity(), null);

            // Walks the hand in stored order and replaces non-trump cards with the next deck card
            // until the level's limit is reached; trumps are always kept. Example: with limit 3
            // and hand [trump, x, y, trump, z], the cards x, y and z are replaced; with limit 2,
            // only x and y are.
            for (ParticipantCard computersCard : computersCardStack) {
                if (nrOfExchangedCards < numberOfExchangeCards) {
                    if (!computersCard.getCardDeckCard().getCard().getSuite()
                            .equals(matchManager.getMatch().getTrumpSuite())) {
                        // Each swapped card is saved at once, before the next one is considered.
                        computersCard.setCardDeckCard(matchManager.getCardDeck().getNextCardOfDeck
                                (matchManager.getMatch(), null));
                        matchManager.getActivity().getDaoSession().getParticipantCardDao()
                                .update(computersCard);
                        nrOfExchangedCards++;
                    }
                }
            }
            // Stores how many cards were actually swapped, which is below the limit when the hand
            // holds few non-trumps, then marks the exchange as done.
            computerMatchParticipant.setCardsExchangedRound(nrOfExchangedCards);
            computerMatchParticipant.setHasAlreadyExchangedCards(true);
            matchManager.getActivity().getDaoSession().getMatchParticipantDao()
                    .update(computerMatchParticipant);
        }
    }

    /**
     * Returns the chosen trump as a suit name string. Hearts blind takes priority; otherwise only
     * the first four cards of the hand are inspected, so the stack needs at least four.
     */
    public String defineTrump(MatchParticipant computerParticipant) {
        List<ParticipantCard> computersCardStack = getComputerCardStack(computerParticipant);

        // isRoundAllowed becomes true if any participant has fewer than 6 total points;
        // isSomeoneUnder6 only feeds it.
        boolean isSomeoneUnder6;
        boolean isRoundAllowed = false;

        for (MatchParticipant matchParticipant : matchManager.getAllMatchParticipants()) {
            if (matchParticipant.getTotalPoints() < 6) {
                isSomeoneUnder6 = true;
                isRoundAllowed = isSomeoneUnder6;
                break;
            }
        }
        // Hearts blind needs both preferences on, more than 15 points for this computer and the
        // condition above; it sets and saves the match flag before returning hearts.
        if (preferences.isHeartsBlindActivated() && preferences.isPremiumActivated()
                && computerParticipant.getTotalPoints() > 15 && isRoundAllowed) {
            matchManager.getMatch().setIsLatestRoundHeartsBlind(true);
            matchManager.getActivity().getDaoSession().update(matchManager.getMatch());
            return Suite.HEARTS.name();
        }

        Card firstCard = computersCardStack.get(0).getCardDeckCard().getCard();
        Card secondCard = computersCardStack.get(1).getCardDeckCard().getCard();
        Card thirdCard = computersCardStack.get(2).getCardDeckCard().getCard();
        Card fourthCard = computersCardStack.get(3).getCardDeckCard().getCard();

        // The first ace among the first three cards wins, checked in card order; an ace in fourth
        // place is not considered here.
        if (firstCard.getValue().equals(Value.ACE.name())) {
            return firstCard.getSuite();
        } else if (secondCard.getValue().equals(Value.ACE.name())) {
            return secondCard.getSuite();
        } else if (thirdCard.getValue().equals(Value.ACE.name())) {
            return thirdCard.getSuite();
        }

        // Without such an ace, two matching suits among the first three cards decide; otherwise
        // the fourth card's suit is used. Example: king of hearts, queen of spades, ten of spades,
        // jack of clubs gives spades, from the second and third cards.
        if (firstCard.getSuite().equals(secondCard.getSuite())) {
            return firstCard.getSuite();
        } else if (secondCard.getSuite().equals(thirdCard.getSuite())) {
            return secondCard.getSuite();
        } else if (firstCard.getSuite().equals(thirdCard.getSuite())) {
            return firstCard.getSuite();
        }

        return fourthCard.getSuite();
    }

    /**
     * Possible Laws: * play highest card * over trump 1. "stronger" plays a trump 2. after 1st, all
     * follow playing a trump 3. playing heart ace wins in hearts blind * play highest card of start
     * suite * play lowest of start suite (if start suite is trump only when playing trump) * play
     * trump ace
     */
    public ParticipantCard playBestCardOfComp(List<ParticipantCard> computerParticipantCardStack) {
        // The table must hold at least one card, because its first entry defines the starting
        // suit; the hand is sorted in place, which reorders the caller's list.
        List<TableCard> actualTableCustomCards = matchManager.getMatchTableCards();
        matchManager.sortCardsAscending(computerParticipantCardStack);

        // firstUserCard starts as a value-and-suit copy of the first table card and is then
        // replaced by any higher card of the same suit on the table, ending as the card to beat in
        // that suit.
        Card firstUserCard = new Card();
        firstUserCard.setValue(actualTableCustomCards.get(0).getParticipantCard().getCardDeckCard()
                .getCard().getValue());
        firstUserCard.setSuite(actualTableCustomCards.get(0).getParticipantCard().getCardDeckCard()
                .getCard().getSuite());

        List<ParticipantCard> validCustomCards = new ArrayList<ParticipantCard>();

        // set first card to the highest table card of the starting suite
        for (TableCard currentTableCustomCard : actualTableCustomCards) {
            Card card = currentTableCustomCard.getParticipantCard().getCardDeckCard().getCard();
            if (firstUserCard.getSuite().equals(card.getSuite())
                    && card.getRankOfCard(matchManager.activity, matchManager.getCardDeck()) > firstUserCard.getRankOfCard(
                    matchManager.activity, matchManager.getCardDeck())) {
                firstUserCard = card;
            }
        }

        // Highest trump on the table, or null when no trump was played; the branch below depends
        // on it.
        Card maxUserTrump = null;
        for (TableCard currentTableCustomCard : actualTableCustomCards) {
            Card card = currentTableCustomCard.getParticipantCard().getCardDeckCard().getCard();
            if (card.getSuite().equals(matchManager.getMatch().getTrumpSuite()) && (maxUserTrump == null
                    || card.getRankOfCard(matchManager.activity, matchManager.getCardDeck()) > maxUserTrump.getRankOfCard(
                    matchManager.activity, matchManager.getCardDeck()))) {
                maxUserTrump = card;
            }
        }

        // No trump on the table: prefer starting-suit cards that beat the best one, then any
        // starting-suit card, then any trump.
        if (maxUserTrump == null) {

            // find higher of same suite
            for (ParticipantCard currCard : computerParticipantCardStack) {
                Card card = currCard.getCardDeckCard().getCard();
                if (card.getSuite().equals(firstUserCard.getSuite())
                        && card.getRankOfCard(matchManager.activity, matchManager.getCardDeck()) > firstUserCard.getRankOfCard(matchManager.activity,
                        matchManager.getCardDeck())) {
                    validCustomCards.add(currCard);
                }
            }

            // find same suite card
            if (validCustomCards.isEmpty()) {
                for (ParticipantCard currCard : computerParticipantCardStack) {
                    if (currCard.getCardDeckCard().getCard().getSuite()
                            .equals(firstUserCard.getSuite())) {
                        validCustomCards.add(currCard);
                    }
                }
            }

            // find any trump
            if (validCustomCards.isEmpty()) {
                for (ParticipantCard currCard : computerParticipantCardStack) {
                    if (currCard.getCardDeckCard().getCard().getSuite()
                            .equals(matchManager.getMatch().getTrumpSuite())) {
                        validCustomCards.add(currCard);
                    }
                }
            }
        } else if (maxUserTrump != null) {
            for (ParticipantCard currCard : computerParticipantCardStack) {
                Card card = currCard.getCardDeckCard().getCard();
                if (card.getSuite().equals(firstUserCard.getSuite())
                        && firstUserCard.getSuite().equals(
                        matchManager.getMatch().getTrumpSuite())
                        && card.getRankOfCard(matchManager.activity, matchManager.getCardDeck()) > firstUserCard.getRankOfCard(
                        matchManager.activity, matchManager.getCardDeck())) {
                    validCustomCards.add(currCard);
                }
            }

            // find same suite card
            if (validCustomCards.isEmpty()) {
                for (ParticipantCard currCard : computerParticipantCardStack) {
                    if (currCard.getCardDeckCard().getCard().getSuite()
                            .equals(firstUserCard.getSuite())) {
                        validCustomCards.add(currCard);
                    }
                }
            }

            // find higher trump
            if (validCustomCards.isEmpty()) {
                for (ParticipantCard currCard : computerParticipantCardStack) {
                    Card card = currCard.getCardDeckCard().getCard();
                    if (card.getSuite().equals(matchManager.getMatch().getTrumpSuite()) && card.getRankOfCard(matchManager.activity, matchManager.getCardDeck()) > maxUserTrump.getRankOfCard(
                            matchManager.activity, matchManager.getCardDeck())) {
                        validCustomCards.add(currCard);
                    }
                }
            }

            // find lower trump
            if (validCustomCards.isEmpty()) {
                for (ParticipantCard currCard : computerParticipantCardStack) {
                    if (currCard.getCardDeckCard().getCard().getSuite()
                            .equals(matchManager.getMatch().getTrumpSuite())) {
                        validCustomCards.add(currCard);
                    }
                }
            }
        }

        // With no candidate, the first card of the whole hand after MatchManager's sort is played;
        // otherwise the first of the sorted candidates.
        if (validCustomCards.isEmpty()) {
            matchManager.sortCardsAscending(computerParticipantCardStack);
            return computerParticipantCardStack.get(0);
        } else {
            matchManager.sortCardsAscending(validCustomCards);
            return validCustomCards.get(0);
        }
    }

    /**
     * Checks the hand in a fixed priority order and returns the first card that passes, so within
     * one step the hand's list order breaks ties. Trump here comes from
     * matchManager.getTrumpSuite, not from the match entity used elsewhere in this class.
     */
    public ParticipantCard playFirstCardOfComp(List<ParticipantCard> computerParticipantCardStack) {

        // 1. ace of trump
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.aceValue
                    && card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                return card;
            }
        }

        // 2. ace of any suite
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.aceValue) {
                return card;
            }
        }

        // 3. ten (not trump)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.tenValueHigh
                    && !card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                return card;
            }
        }

        // 4. king (not trump)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.kingValue
                    && !card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                return card;
            }
        }

        // 5. queen (not trump)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.queenValue
                    && !card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                return card;
            }
        }

        // 6. ten (trump)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.tenValueHigh) {
                    return card;
                }
            }
        }

        // 7. king (trump)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.kingValue) {
                    return card;
                }
            }
        }

        // 8. jack (trump)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.jackValue) {
                    return card;
                }
            }
        }

        // 9. jack (other suite)
        for (ParticipantCard card : computerParticipantCardStack) {
            if (card.getCardDeckCard().getCard().getRankOfCard(matchManager.activity, matchManager.getCardDeck()) == Card.jackValue) {
                return card;
            }
        }

        // 10. anything not trump
        for (ParticipantCard card : computerParticipantCardStack) {
            // Reached only when steps 1 to 9 found nothing; any non-trump card then qualifies.
            if (!card.getCardDeckCard().getCard().getSuite().equals(matchManager.getTrumpSuite())) {
                return card;
            }
        }

        // Only a hand made entirely of trumps that no earlier step accepts gets here; an empty
        // hand throws on get(0).
        return computerParticipantCardStack.get(0);

    }

    /**
     * Builds a seat-to-participant map, keeps the seats listed for the starter's position and
     * returns them in ascending seat order. Starter 0 keeps 1, 2, 3; starter 1 keeps none; starter
     * 2 keeps 1; starter 3 keeps 1 and 2; any other value keeps every seat.
     */
    public List<MatchParticipant> getAllSeatsAfterPlayer(boolean onlyNotFolded) {
        List<MatchParticipant> allMatchParticipantsAfterPlayer;

        HashMap<Integer, MatchParticipant> seatMap = new HashMap<Integer, MatchParticipant>();
        for (MatchParticipant matchParticipant : matchManager.getAllMatchParticipants()) {
            // A later participant with the same seating position replaces an earlier one in the
            // map.
            seatMap.put(matchParticipant.getSeatingPosition(), matchParticipant);
        }
        int starterSeatingPosition = matchManager.getStarterSeatingPosition();

        if (starterSeatingPosition == 0) {
            seatMap.remove(0);
        } else if (starterSeatingPosition == 1) {
            seatMap.clear();
        } else if (starterSeatingPosition == 2) {
            seatMap.remove(0);
            seatMap.remove(2);
            seatMap.remove(3);
        } else if (starterSeatingPosition == 3) {
            seatMap.remove(0);
            seatMap.remove(3);
        }

        allMatchParticipantsAfterPlayer = getSortedListFromMap(seatMap);

        // With onlyNotFolded, folded participants are dropped and seat order is kept.
        if (!onlyNotFolded) {
            return allMatchParticipantsAfterPlayer;
        } else {
            List<MatchParticipant> allNotFoldedMatchParticipantsAfterPlayer = new ArrayList<MatchParticipant>();
            for (MatchParticipant matchParticipant : allMatchParticipantsAfterPlayer) {
                if (!matchParticipant.getFoldedRound()) {
                    allNotFoldedMatchParticipantsAfterPlayer.add(matchParticipant);
                }
            }
            return allNotFoldedMatchParticipantsAfterPlayer;
        }
    }

    /**
     * Takes the first participant flagged with the round-winning card, defaulting to seat 0 when
     * none is flagged, and keeps the seats from that winner upward. Winner 0 or no winner keeps
     * none; 1 keeps 1, 2, 3; 2 keeps 2, 3; 3 keeps 3; other values keep all.
     */
    public List<MatchParticipant> getAllSeatsBeforePlayer(boolean onlyNotFolded) {
        List<MatchParticipant> allMatchParticipantsBeforePlayer;
        List<MatchParticipant> allMatchParticipants = matchManager.getAllMatchParticipants();
        HashMap<Integer, MatchParticipant> seatMap = new HashMap<Integer, MatchParticipant>();

        for (MatchParticipant matchParticipant : allMatchParticipants) {
            seatMap.put(matchParticipant.getSeatingPosition(), matchParticipant);
        }

        int roundWinnerSeatingPosition = 0;

        for (MatchParticipant matchParticipant : allMatchParticipants) {
            if (matchParticipant.getHasRoundWinningCard()) {
                roundWinnerSeatingPosition = matchParticipant.getSeatingPosition();
                break;
            }
        }

        if (roundWinnerSeatingPosition == 0) {
            seatMap.clear();
        } else if (roundWinnerSeatingPosition == 1) {
            seatMap.remove(0);
        } else if (roundWinnerSeatingPosition == 2) {
            seatMap.remove(0);
            seatMap.remove(1);
        } else if (roundWinnerSeatingPosition == 3) {
            seatMap.remove(0);
            seatMap.remove(1);
            seatMap.remove(2);
        }

        allMatchParticipantsBeforePlayer = getSortedListFromMap(seatMap);

        if (!onlyNotFolded) {
            return allMatchParticipantsBeforePlayer;
        } else {
            List<MatchParticipant> allNotFoldedMatchParticipantsBeforePlayer = new ArrayList<MatchParticipant>();
            for (MatchParticipant matchParticipant : allMatchParticipantsBeforePlayer) {
                if (!matchParticipant.getFoldedRound()) {
                    allNotFoldedMatchParticipantsBeforePlayer.add(matchParticipant);
                }
            }
            return allNotFoldedMatchParticipantsBeforePlayer;
        }
    }

    /**
     * Orders by seating position through a TreeSet of the keys, so the list runs from the lowest
     * seat to the highest regardless of HashMap iteration order.
     */
    private ArrayList<MatchParticipant> getSortedListFromMap(
            HashMap<Integer, MatchParticipant> inputMap) {
        ArrayList<MatchParticipant> outputList = new ArrayList<MatchParticipant>();
        SortedSet<Integer> keys = new TreeSet<Integer>(inputMap.keySet());
        for (Integer key : keys) {
            outputList.add(inputMap.get(key));
        }
        return outputList;
    }
}
