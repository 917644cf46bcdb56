// Stand-in for the Play Games client library's multiplayer intent and bundle keys.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

    /** A TurnBasedMatch: the inbox result. */
    public static final String EXTRA_TURN_BASED_MATCH = "turn_based_match";
    /** Ints of the select-opponents result and keys of RoomConfig's auto-match criteria. */
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    private Multiplayer() {
    }
}
