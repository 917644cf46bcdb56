// Stand-in for the Play Games client library's match-update listener. The stand-in service calls
// it, posted to the main looper, with each change another participant made, as that listener's
// player sees the match.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {

    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
