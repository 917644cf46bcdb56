/*
 * Lists the four card suits; stored trump names are resolved against these constants.
 */
package de.zalratec.zwanzigab.model;

public enum Suite
{
    HEARTS,
    SPADES,
    DIAMONDS,
    CLUBS
}
