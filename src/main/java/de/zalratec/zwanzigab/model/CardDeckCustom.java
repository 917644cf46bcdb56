/*
 * Builds a forty-entry deck from two copies of each suit's ace, ten, king, queen and jack, and
 * shuffles it three times on creation. Cards are then dealt from the front of the list and removed
 * as they go. The per-suit lists and the deck are public and mutable, and getCardCustomDeck
 * returns the live list, so callers see and change the same cards.
 */
package de.zalratec.zwanzigab.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardDeckCustom {

    public List<CardCustom> cardCustomDeck = new ArrayList<CardCustom>();
    public List<CardCustom> allHearts = new ArrayList<CardCustom>();
    public List<CardCustom> allClubs = new ArrayList<CardCustom>();
    public List<CardCustom> allDiamonds = new ArrayList<CardCustom>();
    public List<CardCustom> allSpades = new ArrayList<CardCustom>();
    public Context context;

    public CardDeckCustom(Context context) {
        this.context = context;
        // HEARTS
        allHearts.add(new CardCustom(context, Suite.HEARTS, Value.ACE));
        allHearts.add(new CardCustom(context, Suite.HEARTS, Value.TEN));
        allHearts.add(new CardCustom(context, Suite.HEARTS, Value.KING));
        allHearts.add(new CardCustom(context, Suite.HEARTS, Value.QUEEN));
        allHearts.add(new CardCustom(context, Suite.HEARTS, Value.JACK));
        // On an ArrayList, addAll of the list onto itself appends its current five entries again,
        // giving ten entries where each card object appears twice.
        allHearts.addAll(allHearts);

        // CLUBS
        allClubs.add(new CardCustom(context, Suite.CLUBS, Value.ACE));
        allClubs.add(new CardCustom(context, Suite.CLUBS, Value.TEN));
        allClubs.add(new CardCustom(context, Suite.CLUBS, Value.KING));
        allClubs.add(new CardCustom(context, Suite.CLUBS, Value.QUEEN));
        allClubs.add(new CardCustom(context, Suite.CLUBS, Value.JACK));
        allClubs.addAll(allClubs);
        // DIAMONDS
        allDiamonds.add(new CardCustom(context, Suite.DIAMONDS, Value.ACE));
        allDiamonds.add(new CardCustom(context, Suite.DIAMONDS, Value.TEN));
        allDiamonds.add(new CardCustom(context, Suite.DIAMONDS, Value.KING));
        allDiamonds.add(new CardCustom(context, Suite.DIAMONDS, Value.QUEEN));
        allDiamonds.add(new CardCustom(context, Suite.DIAMONDS, Value.JACK));
        allDiamonds.addAll(allDiamonds);

        // SPADES
        allSpades.add(new CardCustom(context, Suite.SPADES, Value.ACE));
        allSpades.add(new CardCustom(context, Suite.SPADES, Value.TEN));
        allSpades.add(new CardCustom(context, Suite.SPADES, Value.KING));
        allSpades.add(new CardCustom(context, Suite.SPADES, Value.QUEEN));
        allSpades.add(new CardCustom(context, Suite.SPADES, Value.JACK));
        allSpades.addAll(allSpades);

        // Before shuffling, the deck holds hearts, clubs, diamonds and then spades, ten entries
        // each.
        cardCustomDeck.addAll(allHearts);
        cardCustomDeck.addAll(allClubs);
        cardCustomDeck.addAll(allDiamonds);
        cardCustomDeck.addAll(allSpades);

        shuffle();
        shuffle();
        shuffle();
    }

    /**
     * Walks every index once and swaps it with an index chosen from the whole list, which may be
     * the same index; each call makes a new Random with its default seed.
     */
    public void shuffle() {
        Random rand = new Random();
        for (int i = 0; i < cardCustomDeck.size(); i++) {
            int randomIndexToSwap = rand.nextInt(cardCustomDeck.size());
            CardCustom cardCustomTmp = cardCustomDeck.get(i);
            CardCustom randomCardCustom = cardCustomDeck.get(randomIndexToSwap);
            cardCustomDeck.set(i, randomCardCustom);
            cardCustomDeck.set(randomIndexToSwap, cardCustomTmp);
        }
    }

    /**
     * Takes the card at index 0 and removes it, so the deck shrinks by one; on an empty deck
     * get(0) throws IndexOutOfBoundsException.
     */
    public CardCustom getNextCardOfDeck() {
        CardCustom card = cardCustomDeck.get(0);
        cardCustomDeck.remove(0);
        return card;
    }

    /**
     * Deals five cards in front-to-back order and needs at least five left; with fewer, the
     * exception comes partway through, after some cards were already removed.
     */
    public ArrayList<CardCustom> getNext5CardsFromDeck() {
        ArrayList<CardCustom> next5CardCustoms = new ArrayList<CardCustom>();
        for (int i = 0; i < 5; i++) {
            next5CardCustoms.add(cardCustomDeck.get(0));
            cardCustomDeck.remove(0);
        }
        return next5CardCustoms;
    }

    public List<CardCustom> getCardCustomDeck() {
        return cardCustomDeck;
    }

}
