// Stand-in for the Play Games client library's invitation list: the number of matches that invite
// the player (the turn has not reached them yet).
package com.google.android.gms.games.multiplayer;

/**
 * Only a count here, while the real buffer holds Invitation objects to read and then release.
 */
public final class InvitationBuffer {

    private final int count;

    /** Stand-in: made by the match service. */
    public InvitationBuffer(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
