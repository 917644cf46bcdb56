/*
 * Eight card values; declaration order fixes ordinals, placing TEN after KING.
 */
package de.zalratec.zwanzigab.model;

public enum Value {

    SEVEN, EIGHT, NINE, JACK, QUEEN, KING, TEN, ACE;
}
