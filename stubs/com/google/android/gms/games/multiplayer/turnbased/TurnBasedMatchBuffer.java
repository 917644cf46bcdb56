// Stand-in for the Play Games client library's list of turn-based matches.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This buffer has no get(index) and no release(), while the real buffer has both and must be
 * released.
 */
public final class TurnBasedMatchBuffer implements Iterable<TurnBasedMatch> {

    private final ArrayList<TurnBasedMatch> matches;

    TurnBasedMatchBuffer(ArrayList<TurnBasedMatch> matches) {
        this.matches = matches;
    }

    public int getCount() {
        return matches.size();
    }

    @Override
    public Iterator<TurnBasedMatch> iterator() {
        return matches.iterator();
    }
}
