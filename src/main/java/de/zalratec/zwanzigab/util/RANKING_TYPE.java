/*
 * Lists the three kinds of ranking that callers can choose between.
 */
package de.zalratec.zwanzigab.util;

public enum RANKING_TYPE {

    DEVICE_RANKING,

    COMMUNITY_RANKING,

    MULTIPLAYER_SCOREBOARD;
}
