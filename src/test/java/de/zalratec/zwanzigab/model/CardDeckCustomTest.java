/*
 * Checks CardDeckCustom's dealing on a shortened deck. The test trims the list from
 * getCardCustomDeck to six cards. getNext5CardsFromDeck must then return the first five and leave
 * only the sixth in that same list.
 */
package de.zalratec.zwanzigab.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The custom deck hands out its five top cards, and a copied card names its suite as the
 * original does.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDeckCustomTest {

    @Test
    public void fiveTopCardsAreDealtAndACopyNamesItsSuite() {
        CardDeckCustom deck = new CardDeckCustom(RuntimeEnvironment.getApplication());
        List<CardCustom> cards = deck.getCardCustomDeck();
        // Clearing the subList shrinks the deck's own list, because the test treats the returned
        // list as the deck's. The later size check of 1 depends on this.
        cards.subList(6, cards.size()).clear();
        // Copied before dealing, since dealing removes these five from cards.
        List<CardCustom> top = new ArrayList<>(cards.subList(0, 5));
        CardCustom last = cards.get(5);

        assertEquals(top, deck.getNext5CardsFromDeck());
        assertEquals(1, cards.size());
        assertSame(last, cards.get(0));
        // The copy constructor must keep whatever getSuiteTranslated() derives from.
        assertEquals(top.get(0).getSuiteTranslated(), new CardCustom(top.get(0)).getSuiteTranslated());
    }
}
